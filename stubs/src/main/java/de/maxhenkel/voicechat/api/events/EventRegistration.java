// Stand-in for Simple Voice Chat's EventRegistration: where a plugin registers its voice event listeners.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent, int priority);

    default <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
        registerEvent(eventClass, onEvent, 0);
    }
}
