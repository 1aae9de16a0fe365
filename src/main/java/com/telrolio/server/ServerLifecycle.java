/*
 * Ties the mod's server systems to NeoForge server events. It builds the ServerServices locator
 * when the server starts and drops it once the server has stopped. It also registers reload
 * listeners and commands, and runs once-per-second housekeeping from the post-tick event. On login
 * it records the player, stamps the first join, pays out queued offline payments and refreshes
 * outfits and the HUD; on logout it clears duty and phone state. Most handlers use peek() because
 * they can fire while no locator exists.
 */
package com.telrolio.server;

import com.telrolio.TelroLio;
import com.telrolio.server.city.Hud;
import com.telrolio.server.city.JobOutfits;
import com.telrolio.server.city.Phones;
import com.telrolio.server.command.RpCommands;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.data.PlayerProfile;
import com.telrolio.server.economy.PendingPayment;
import com.telrolio.server.economy.Transaction;
import com.telrolio.shop.CraftingLock;
import com.telrolio.shop.ShopCatalog;

import java.time.Instant;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server lifecycle hooks: bring the {@link ServerServices} up and down with
 * the server, and schedule the per-second housekeeping that several systems
 * share (search audit sweep, wage ticks, phones).
 */
@EventBusSubscriber(modid = "telrolio")
public final class ServerLifecycle {

    /**
     * Serves both as the sweep cadence (20 ticks, one second at the normal tick rate) and as the
     * elapsed-tick count handed to tickWages, so changing it alters both.
     */
    private static final int SWEEP_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Reload listeners run again on every data reload, so the catalogue and the lock are
        // rebuilt from the new resources.
        event.addListener(new ShopCatalog());
        // The lock is handed this server's RecipeManager.
        event.addListener(new CraftingLock(event.getServerResources().getRecipeManager()));
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Must run before any get() call, including the one in the log line below, which would
        // otherwise throw.
        ServerServices.start(event.getServer());
        TelroLio.LOGGER.info("[RP] Server services started ({} known players).",
                ServerServices.get().playerIndex().size());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ServerServices.stop();
        // Phones is reset together with the locator, so both start empty at the next server start.
        Phones.clear();
        TelroLio.LOGGER.info("[RP] Server services stopped.");
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // With the interval at 20, ticks 0, 20 and 40 pass this check, while tick 21 returns
        // early.
        if (server.getTickCount() % SWEEP_INTERVAL_TICKS != 0) {
            return; // sweep once per second, not per tick
        }
        ServerServices.peek().ifPresent(services -> {
            // The overworld game time is the clock that search audits are swept against.
            services.protection().searchAudit().sweep(server.overworld().getGameTime());
            services.jobs().tickWages(SWEEP_INTERVAL_TICKS);
        });
        // Runs outside peek(), so the phone sweep happens even when no locator exists.
        Phones.sweep(server);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Close open searches and drop on-duty state before the server goes down.
        ServerServices.peek().ifPresent(services -> {
            // Stopping fires before stopped, so the locator is still live here; open searches are
            // closed at the current overworld time.
            services.protection().searchAudit().closeAll(event.getServer().overworld().getGameTime());
            services.jobs().clearAllDuty();
        });
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        RpCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        long now = Instant.now().getEpochSecond();
        // The login is recorded under the player's current profile name, with wall-clock epoch
        // seconds.
        ServerServices.peek().ifPresent(services -> services.playerIndex()
                .recordLogin(player.getUUID(), player.getGameProfile().getName(), now));
        PlayerProfile profile = ModAttachments.profileOf(player);
        // A zero stamp marks a player who has never joined. Arrivals reads it from a
        // highest-priority login handler before this normal-priority one sets it, and only the
        // first login writes it, so later logins keep the original time.
        if (profile.firstJoinedEpochSeconds() == 0L) {
            ModAttachments.setProfile(player, profile.withFirstJoined(now));
        }
        // Money received while offline is delivered now.
        deliverPendingPayments(player);
        // Resyncs outfits for the whole server, not just this player.
        JobOutfits.sync(player.server);
        Hud.send(player);
    }

    private static void deliverPendingPayments(ServerPlayer player) {
        ServerServices.peek().ifPresent(services -> {
            List<PendingPayment> owed =
                    services.economy().deliverPending(player);
            // An empty list sends no message at all.
            if (owed.isEmpty()) return;
            // Payments of 1500 and 250 cents sum to 1750, which is shown once in the header and
            // then broken down into one line per payment.
            long total = owed.stream().mapToLong(PendingPayment::amountCents).sum();
            player.sendSystemMessage(Component.literal("Vous avez recu "
                    + Transaction.formatMoney(total) + " en votre absence :"));
            for (var payment : owed) {
                player.sendSystemMessage(Component.literal("  "
                        + Transaction.formatMoney(payment.amountCents())
                        + " de " + payment.fromName() + " (" + payment.reason() + ")"));
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Duty is cleared per player here; the stop path clears it for everyone.
        ServerServices.peek().ifPresent(services -> services.jobs().clearDuty(player.getUUID()));
        Phones.disconnected(player);
    }

    /**
     * Only static members; never instantiated.
     */
    private ServerLifecycle() {}
}
