package com.norretra.server;

import com.norretra.NorreTra;
import com.telrolio.server.ServerServices;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Starts the cannabis services when the server comes up, if the RP services are
 * available; otherwise logs why sales and buyers are disabled.
 */
@EventBusSubscriber(modid = "norretra")
public final class CannaLifecycle {

    /** How often the buyer spawner is ticked, in ticks. */
    private static final int SWEEP_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // When RP services are absent nothing starts, so CannaServices.peek() stays empty and the
        // tick handler does nothing.
        ServerServices.peek().ifPresentOrElse(
                rp -> CannaServices.start(event.getServer(), rp),
                () -> NorreTra.LOGGER.error("[CANNA] RP services are not up; sales and buyers are disabled this run."));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing on stop keeps a later server in the same process from reusing the old server's
        // services.
        CannaServices.stop();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs once every 20 server ticks; the spawner is told 20 ticks passed so its own
        // countdown stays in real ticks.
        if (event.getServer().getTickCount() % SWEEP_INTERVAL_TICKS != 0) return;
        CannaServices.peek().ifPresent(services -> services.buyers().tick(SWEEP_INTERVAL_TICKS));
    }

    private CannaLifecycle() {
    }
}
