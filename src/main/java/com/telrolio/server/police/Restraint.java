/*
 * Applies and enforces police restraints on players. The state lives in the Restraints saved data
 * reached through ServerServices; this class turns it into physical effects and blocked actions.
 * Pinning records a deadline in epoch seconds and applies maximum slowness plus zero jump
 * strength. A once-per-second player tick reapplies both until the deadline passes, then strips
 * them. Cuffing is a stored toggle that the interaction handlers read to cancel block breaking,
 * clicks, item use, entity interaction and attacks. A logout handler also clears the player's duty
 * and resyncs job outfits.
 */
package com.telrolio.server.police;

import com.telrolio.RpConfig;
import com.telrolio.server.ServerServices;
import com.telrolio.server.city.JobOutfits;

import java.time.Instant;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Contention physique : menottes et immobilisation (Serflex, Taser).
 *
 * <p>Un joueur menotté ne peut ni casser, ni poser, ni frapper, ni ouvrir
 * quoi que ce soit. L'immobilisation passe par l'effet de lenteur et la force de saut : on ne peut
 * pas marcher, ni sauter.</p>
 */
@EventBusSubscriber(modid = "telrolio")
public final class Restraint {

    /** Amplificateur des effets d'immobilisation. */
    private static final int PIN_SLOWNESS = 200; // niveau 201 de lenteur = immobile

    /**
     * Read from the config on each call, so a changed value applies to the next pin without
     * caching.
     */
    public static int taserSeconds() {
        return RpConfig.TASER_SECONDS.get();
    }

    public static int serflexSeconds() {
        return RpConfig.SERFLEX_SECONDS.get();
    }

    /**
     * Goes through ServerServices.get(), unlike isCuffed, which uses peek() and answers false when
     * no services are present.
     */
    private static Restraints held() {
        return ServerServices.get().restraints();
    }

    // ------------------------------------------------------------------------------------
    //  Serflex / Taser : immobilisation temporaire
    // ------------------------------------------------------------------------------------

    public static void pin(ServerPlayer target, int seconds) {
        // Restraints.pin keeps the later deadline: already pinned until 1000, pinning at 990 for 5
        // s gives 995, and 1000 stays.
        held().pin(target.getUUID(), seconds, now());
        // Applied at once so the pin starts now rather than at the next once-per-second tick.
        apply(target);
        target.displayClientMessage(Component.literal("Immobilise.").withStyle(ChatFormatting.RED), true);
    }

    public static boolean isPinned(ServerPlayer player) {
        // pinLeft also deletes an expired entry and marks the data dirty, so this check can change
        // saved state.
        return held().pinLeft(player.getUUID(), now()) > 0;
    }

    // ------------------------------------------------------------------------------------
    //  Menottes : contention policière tant qu'un agent n'a pas relâché
    // ------------------------------------------------------------------------------------

    /** Le joueur porte-t-il des menottes ? */
    public static boolean isCuffed(Player player) {
        return ServerServices.peek()
                .map(s -> s.restraints().isCuffed(player.getUUID()))
                .orElse(false);
    }

    /** Bascule l'état. Retourne {@code true} s'il est désormais menotté. */
    public static boolean toggleCuffs(ServerPlayer target) {
        // Only flips the stored flag; no effect is applied here, because the event handlers below
        // read the flag on each action.
        return held().toggleCuffs(target.getUUID());
    }

    /** Relâche tout : menottes et immobilisation. */
    public static void release(ServerPlayer player) {
        // Clears both the cuffs and any pin deadline, then undoes the physical side: default jump
        // strength and no slowness or jump effect.
        held().release(player.getUUID());
        setJump(player, false);
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        player.removeEffect(MobEffects.JUMP);
    }

    /**
     * Wall-clock seconds, not ticks: deadlines are saved as epoch seconds, so time keeps counting
     * while the server is down.
     */
    private static long now() {
        return Instant.now().getEpochSecond();
    }

    // ------------------------------------------------------------------------------------
    //  Maintien en place tant que l'immobilisation dure
    // ------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Every 20 ticks, about once per second at the normal tick rate, which matches the
        // 2-second effect refreshed in apply.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }
        // Without services there is no Restraints data to read, and held() would go through get().
        if (ServerServices.peek().isEmpty()) {
            return;
        }

        // Repose l'effet un peu avant qu'il ne tombe : l'immobilisation n'a pas de trou.
        if (held().pinLeft(player.getUUID(), now()) > 0) {
            apply(player);
        } else if (player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)
                && player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier() >= PIN_SLOWNESS) {
            setJump(player, false);
            player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            player.removeEffect(MobEffects.JUMP);
        }
    }

    private static void apply(ServerPlayer player) {
        // 2 s rafraîchies toutes les secondes : court, et relancé par notre tick.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, PIN_SLOWNESS, false, false, false));
        setJump(player, true);
    }

    private static void setJump(ServerPlayer player, boolean pinned) {
        // The attribute lookup can return null, so a player without jump strength is skipped
        // rather than failing.
        AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
        if (jump != null) {
            // Unpinning restores the attribute's registered default, not the base value the player
            // had before.
            jump.setBaseValue(pinned ? 0.0D : jump.getAttribute().value().getDefaultValue());
        }
    }

    // ------------------------------------------------------------------------------------
    //  Menotté : aucune interaction
    // ------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // The four click and interact events share refuseIfCuffed; break and attack events are
        // handled inline below.
        refuseIfCuffed(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        refuseIfCuffed(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        refuseIfCuffed(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        refuseIfCuffed(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // BreakEvent exposes the player through getPlayer(), so it cannot go through the shared
        // helper's getEntity() calls.
        if (isCuffed(event.getPlayer())) {
            event.setCanceled(true);
            say(event.getPlayer());
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (isCuffed(event.getEntity())) {
            event.setCanceled(true);
            say(event.getEntity());
        }
    }

    /** À la déconnexion, le joueur quitte son service. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Runs only when services are present; the outfit sync follows so other players see the
        // duty change.
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerServices.peek().ifPresent(s -> {
                s.jobs().clearDuty(player.getUUID());
                JobOutfits.sync(player.server);
            });
        }
    }

    /**
     * ICancellableEvent lets one helper cancel all four interact event types.
     */
    private static void refuseIfCuffed(ICancellableEvent event, Player player) {
        if (isCuffed(player)) {
            event.setCanceled(true);
            say(player);
        }
    }

    private static void say(Player player) {
        // Only server players get the action-bar notice; the true flag shows it as an overlay
        // instead of in chat.
        if (player instanceof ServerPlayer sp) {
            sp.displayClientMessage(Component.literal("Vous avez les mains liees.")
                    .withStyle(ChatFormatting.RED), true);
        }
    }

    private Restraint() {}
}
