package com.telrolio.server;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.world.RpDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Entering the world versus coming back into it.
 *
 * <p>A first arrival lands at the city spawn; a respawn lands at the city
 * respawn point and brings a coma: a short period of blindness, slowness and
 * weakness.
 */
@EventBusSubscriber(modid = "telrolio")
public final class Arrivals {

    /**
     * HIGHEST priority keeps this ahead of ServerLifecycle.onPlayerLoggedIn, which stamps the
     * first join; if that stamp ran first, every player would look like a returning one and no one
     * would reach the city spawn.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Runs before the profile gets its first-join stamp (see ServerLifecycle),
        // so an unstamped profile means this is the first arrival.
        if (ModAttachments.profileOf(player).firstJoinedEpochSeconds() != 0L) {
            return;
        }
        send(player, RpDimensions.CITY_SPAWN, 90.7f);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Leaving the End after the dragon also fires a respawn; that exit is left to vanilla,
        // with no teleport and no coma.
        if (event.isEndConquered()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        send(player, RpDimensions.CITY_RESPAWN, 178.9f);
        coma(player);
    }

    private static void coma(ServerPlayer player) {
        int seconds = RpConfig.COMA_SECONDS.get();
        // Negative values are treated like 0, so they disable the coma as well.
        if (seconds <= 0) return; // 0 = disabled

        // 20 server ticks per second, so 30 seconds gives 600 ticks. A very large config value
        // could overflow the int.
        int ticks = seconds * 20;
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ticks, 0, false, false));
        // Amplifier 2 means Slowness III and amplifier 1 means Weakness II; both effects are
        // ambient=false and hide their particles.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 2, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 1, false, false));

        player.displayClientMessage(Component.literal("Vous reprenez connaissance a l'hopital..."), true);
    }

    private static void send(ServerPlayer player, BlockPos where, float yaw) {
        ServerLevel city = player.server.getLevel(RpDimensions.CITY);
        if (city == null) {
            // No city dimension: leave the player where vanilla put them.
            TelroLio.LOGGER.warn("[RP] Dimension city absente : arrivee laissee au vanilla.");
            return;
        }
        // Adding 0.5 centres the player on the block, so (10, 64, -3) becomes (10.5, 64, -2.5); Y
        // is left unchanged, and pitch 0 gives a level view.
        player.teleportTo(city, where.getX() + 0.5, where.getY(), where.getZ() + 0.5, yaw, 0f);
    }

    private Arrivals() {}
}
