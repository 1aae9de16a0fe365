// Stand-in for NeoForge's ICancellableEvent: an event a listener can cancel; later listeners skip it.
package net.neoforged.bus.api;

public interface ICancellableEvent {
    default void setCanceled(boolean canceled) {
        ((Event) this).canceled = canceled;
    }

    default boolean isCanceled() {
        return ((Event) this).canceled;
    }
}
