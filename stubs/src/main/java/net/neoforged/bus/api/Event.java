// Stand-in for NeoForge's Event: base class of everything posted on an event bus.
package net.neoforged.bus.api;

public abstract class Event {
    /** Cancellation state, read and written through {@link ICancellableEvent}. */
    boolean canceled;

    protected Event() {
    }
}
