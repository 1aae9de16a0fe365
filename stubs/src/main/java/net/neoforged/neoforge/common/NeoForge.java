// Stand-in for NeoForge's NeoForge class: holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    /** The game bus: every event that is not a mod-bus event. */
    public static final IEventBus EVENT_BUS = new EventBus("game", null, IModBusEvent.class);

    private NeoForge() {
    }
}
