// Stand-in for NeoForge's event bus implementation: typed listeners in priority order, cancel support.
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> action, Object owner, long order) {
    }

    private static final Comparator<Listener> ORDER =
            Comparator.comparing(Listener::priority).thenComparingLong(Listener::order);

    private final String name;
    /** When set, every listened event type must implement it (the mod bus and its IModBusEvent). */
    private final Class<?> requiredMarker;
    /** When set, no listened event type may implement it (the game bus refuses mod-bus events). */
    private final Class<?> forbiddenMarker;
    private final List<Listener> listeners = new ArrayList<>();
    private long nextOrder;

    public EventBus(String name, Class<?> requiredMarker, Class<?> forbiddenMarker) {
        this.name = name;
        this.requiredMarker = requiredMarker;
        this.forbiddenMarker = forbiddenMarker;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, false, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        addListener(priority, false, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == null || type == TypeResolver.Unknown.class || type == Event.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Could not resolve the event type of listener " + listener
                    + " on bus " + name + "; pass the event class explicitly");
        }
        add(priority, receiveCanceled, (Class<T>) type, listener, listener);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        add(EventPriority.NORMAL, false, eventType, listener, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> listener) {
        add(priority, receiveCanceled, eventType, listener, listener);
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = clazz; c != null && c != Object.class; c = isClass ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) {
                    continue;
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take"
                            + " exactly one Event argument");
                }
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                Consumer<Event> call = event -> invoke(m, receiver, event);
                addRaw(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], call, target);
                found++;
            }
        }
        if (found == 0) {
            throw new IllegalArgumentException(clazz + " has no @SubscribeEvent methods"
                    + (isClass ? " (static ones, as a class was registered)" : " (instance ones)"));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
    }

    @SuppressWarnings("unchecked")
    private <T extends Event> void add(EventPriority priority, boolean receiveCanceled, Class<T> type,
                                       Consumer<T> listener, Object owner) {
        addRaw(priority, receiveCanceled, type, event -> listener.accept((T) event), owner);
    }

    private synchronized void addRaw(EventPriority priority, boolean receiveCanceled, Class<?> type,
                                     Consumer<Event> action, Object owner) {
        if (Modifier.isAbstract(type.getModifiers())) {
            throw new IllegalArgumentException("Cannot register a listener for the abstract event type "
                    + type.getName() + " on bus " + name + "; listen to its concrete subclasses");
        }
        if (requiredMarker != null && !requiredMarker.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Event type " + type.getName() + " is not a "
                    + requiredMarker.getSimpleName() + " and cannot be listened to on bus " + name);
        }
        if (forbiddenMarker != null && forbiddenMarker.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Event type " + type.getName() + " is a "
                    + forbiddenMarker.getSimpleName() + " and cannot be listened to on bus " + name);
        }
        listeners.add(new Listener(type, priority, receiveCanceled, action, owner, nextOrder++));
        listeners.sort(ORDER);
    }

    @Override
    public <T extends Event> T post(T event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        ICancellableEvent cancellable = event instanceof ICancellableEvent c ? c : null;
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) {
                continue;
            }
            if (cancellable != null && cancellable.isCanceled() && !l.receiveCanceled()) {
                continue;
            }
            l.action().accept(event);
        }
        return event;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
