// Stand-in for NeoForge's IEventBus: listeners by event type and priority; post runs them in order.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is read from the listener (a method reference or a lambda with a typed parameter). */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                       Consumer<T> listener);

    /** A Class: its static {@code @SubscribeEvent} methods; any other object: its instance ones. */
    void register(Object target);

    void unregister(Object target);

    <T extends Event> T post(T event);
}
