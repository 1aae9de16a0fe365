// Stand-in for Simple Voice Chat's Event: a voice chat event, possibly cancellable.
package de.maxhenkel.voicechat.api.events;

public interface Event {
    boolean isCancellable();

    /** Cancels the event if it is cancellable; returns whether it was. */
    boolean cancel();

    boolean isCancelled();
}
