package com.telrolio.server.city;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * The phone: who carries one, who is ringing whom, and who is on a line.
 *
 * <p>A call rings for {@link #ringSeconds()} seconds; the callee must answer
 * before the two are connected. A call that nobody answers simply drops.
 *
 * <p>The contact list is every other connected player who carries a phone.
 */
public final class Phones {

    /** Seconds a phone rings before giving up, as configured. */
    private static long ringSeconds() {
        return RpConfig.RING_SECONDS.get();
    }

    /** Who is on a call with whom, in both directions. */
    private static final Map<UUID, UUID> calls = new ConcurrentHashMap<>();

    /** Calls waiting to be answered, keyed by the callee. */
    private static final Map<UUID, Ringing> ringing = new ConcurrentHashMap<>();

    /** A call waiting to be answered. */
    private record Ringing(UUID caller, long until) {
        /**
         * Expiry is inclusive: a ring until 1030 is over at 1030.
         */
        boolean expired(long now) {
            return now >= until;
        }
    }

    /** True if the player has a phone anywhere in their inventory. */
    public static boolean carries(ServerPlayer player) {
        // Counts a phone anywhere in the inventory, not just in hand.
        return player.getInventory().contains(stack -> stack.is(TelroLio.PHONE.get()));
    }

    /** The line a player is on, if any. */
    public static Optional<UUID> peer(UUID player) {
        return Optional.ofNullable(calls.get(player));
    }

    /** True if the player is on a call, being rung, or ringing someone. */
    public static boolean busy(UUID player) {
        long now = Instant.now().getEpochSecond();
        // A live line makes the player busy regardless of rings.
        if (calls.containsKey(player)) return true;
        Ringing incoming = ringing.get(player);
        // Expired rings still in the map do not count, so a missed call does not block until the
        // next sweep.
        if (incoming != null && !incoming.expired(now)) return true;
        // Also busy while ringing someone else; this scans every pending ring.
        return ringing.values().stream().anyMatch(c -> c.caller().equals(player) && !c.expired(now));
    }

    /** Anyone you could reach right now, without phoning yourself. */
    public static List<ServerPlayer> directory(ServerPlayer owner) {
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer other : owner.server.getPlayerList().getPlayers()) {
            // Compared by identity to leave out the owner.
            if (other != owner && carries(other)) found.add(other);
        }
        // Sorted by name without case so the list order is stable for the player.
        found.sort((a, b) -> a.getGameProfile().getName()
                .compareToIgnoreCase(b.getGameProfile().getName()));
        return found;
    }

    /**
     * Start a call. The receiver rings for a moment; {@link #answer} connects the
     * lines, and until then neither side can place or take another call.
     */
    public static void call(ServerPlayer caller, UUID target) {
        if (!carries(caller)) {
            say(caller, "Vous n'avez pas de telephone.", ChatFormatting.RED);
            return;
        }
        // Checked before the target so a caller cannot start two rings at once.
        if (busy(caller.getUUID())) {
            say(caller, "Votre ligne est deja occupee.", ChatFormatting.RED);
            return;
        }
        ServerPlayer receiver = caller.server.getPlayerList().getPlayer(target);
        if (receiver == null || !carries(receiver)) {
            say(caller, "Injoignable.", ChatFormatting.RED);
            return;
        }
        if (busy(receiver.getUUID())) {
            say(caller, "Occupe.", ChatFormatting.RED);
            return;
        }

        long now = Instant.now().getEpochSecond();
        // Keyed by callee, so the callee can only have one pending ring; busy() above keeps an
        // unexpired one from being replaced.
        ringing.put(receiver.getUUID(), new Ringing(caller.getUUID(), now + ringSeconds()));

        caller.sendSystemMessage(Component.literal("Appel en cours vers " + name(receiver) + "...")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal("  [Annuler]").withStyle(s -> s
                        .withColor(ChatFormatting.RED)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/canna phone raccrocher")))));
        receiver.sendSystemMessage(Component.literal("Appel de " + name(caller))
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal("  [Repondre]").withStyle(s -> s
                        .withColor(ChatFormatting.GREEN)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/canna phone repondre"))))
                .append(Component.literal("  [Refuser]").withStyle(s -> s
                        .withColor(ChatFormatting.RED)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/canna phone raccrocher")))));
        ring(receiver);
    }

    /** Pick up a ring and connect the two lines. */
    public static void answer(ServerPlayer callee) {
        Ringing call = ringing.get(callee.getUUID());
        // An expired ring is removed here too, since the sweep may not have run yet.
        if (call == null || call.expired(Instant.now().getEpochSecond())) {
            ringing.remove(callee.getUUID());
            say(callee, "Aucun appel.", ChatFormatting.RED);
            return;
        }
        ServerPlayer caller = callee.server.getPlayerList().getPlayer(call.caller());
        // The ring is dropped before the caller check so it is consumed whether or not the call
        // connects.
        ringing.remove(callee.getUUID());
        if (caller == null) {
            say(callee, "Votre correspondant a raccroche.", ChatFormatting.RED);
            return;
        }

        // Both directions are stored so either side can find and end the line.
        calls.put(callee.getUUID(), caller.getUUID());
        calls.put(caller.getUUID(), callee.getUUID());
        connected(callee, "En ligne avec " + name(caller) + ". Tenez le telephone en main pour parler.");
        connected(caller, name(callee) + " a decroche. Tenez le telephone en main pour parler.");
    }

    /**
     * End whatever is happening: a live line, or a call still ringing. Either party
     * may do it.
     */
    public static void hangUp(ServerPlayer player) {
        UUID peer = calls.remove(player.getUUID());
        if (peer != null) {
            // Removes the other direction so neither player stays marked busy.
            calls.remove(peer);
            say(player, "Appel termine.", ChatFormatting.GRAY);
            ServerPlayer other = player.server.getPlayerList().getPlayer(peer);
            if (other != null) say(other, name(player) + " a raccroche.", ChatFormatting.GRAY);
            return;
        }
        // Not on a line: as callee, refusing a ring notifies the caller.
        Ringing inbound = ringing.remove(player.getUUID());
        if (inbound != null) {
            say(player, "Appel refuse.", ChatFormatting.GRAY);
            ServerPlayer caller = player.server.getPlayerList().getPlayer(inbound.caller());
            if (caller != null) say(caller, name(player) + " ne repond pas.", ChatFormatting.GRAY);
            return;
        }
        // As caller, cancelling removes the one ring the player started; call() allows only one,
        // so stopping at the first is enough.
        for (var attempt : ringing.entrySet()) {
            if (attempt.getValue().caller().equals(player.getUUID())) {
                ringing.remove(attempt.getKey());
                say(player, "Appel annule.", ChatFormatting.GRAY);
                return;
            }
        }
        say(player, "Aucun appel en cours.", ChatFormatting.GRAY);
    }

    /**
     * Send a text message, trimmed and cut to 200 characters, into the receiver's
     * chat. Blank messages are dropped silently.
     */
    public static void text(ServerPlayer sender, UUID receiver, String message) {

        // Trimmed and checked for blank before the phone checks, so a blank message gives no
        // feedback at all.
        String body = message.strip();
        if (body.isEmpty()) return;
        // Cut to at most 200 characters, in UTF-16 units.
        if (body.length() > 200) body = body.substring(0, 200);

        if (!carries(sender)) {
            say(sender, "Vous n'avez pas de telephone.", ChatFormatting.RED);
            return;
        }
        ServerPlayer reachable = sender.server.getPlayerList().getPlayer(receiver);
        if (reachable == null || !carries(reachable)) {
            say(sender, "Message non delivre : injoignable.", ChatFormatting.RED);
            return;
        }
        // A final copy is needed for use in the message lambdas.
        final String sent = body;

        reachable.sendSystemMessage(Component.literal("[SMS] ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(name(sender) + " : ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(sent).withStyle(ChatFormatting.GRAY)));
        sender.sendSystemMessage(Component.literal("[SMS] ").withStyle(ChatFormatting.DARK_AQUA)
                .append(Component.literal("a " + name(reachable) + " : ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(sent).withStyle(ChatFormatting.DARK_GRAY)));
        reachable.playNotifySound(SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.PLAYERS,
                0.6F, 1.8F);
    }

    /** Drop calls that have been ringing too long; keep the others ringing every other second. */
    public static void sweep(MinecraftServer server) {
        // Skips the clock read when nothing is ringing.
        if (ringing.isEmpty()) return;
        long now = Instant.now().getEpochSecond();
        ringing.entrySet().removeIf(entry -> {
            ServerPlayer callee = server.getPlayerList().getPlayer(entry.getKey());
            // A callee who left is dropped silently, with no message to the caller.
            if (callee == null) return true;
            if (!entry.getValue().expired(now)) {
                // Rings when the seconds left are even; with whole-second clocks this alternates
                // seconds if the sweep runs at least once a second.
                if ((entry.getValue().until() - now) % 2 == 0) ring(callee);
                return false;
            }
            // Both ends are told only once, as the entry is removed here.
            say(callee, "Appel manque.", ChatFormatting.GRAY);
            ServerPlayer caller = server.getPlayerList().getPlayer(entry.getValue().caller());
            if (caller != null) say(caller, "Pas de reponse.", ChatFormatting.GRAY);
            return true;
        });
    }

    /** Forget a player who logged off, telling the other end. */
    public static void disconnected(ServerPlayer player) {
        // Ends a live line from both directions and tells the other side.
        UUID peer = calls.remove(player.getUUID());
        if (peer != null) {
            calls.remove(peer);
            ServerPlayer other = player.server.getPlayerList().getPlayer(peer);
            if (other != null) say(other, name(player) + " a raccroche.", ChatFormatting.GRAY);
        }
        ringing.remove(player.getUUID());
        // Drops any ring the player started as caller too, so the callee stops ringing.
        ringing.values().removeIf(c -> c.caller().equals(player.getUUID()));
    }

    /** Forget every call and every ring. */
    public static void clear() {
        calls.clear();
        ringing.clear();
    }

    private Phones() {}

    private static void ring(ServerPlayer callee) {
        // Played in the world at the callee's position, so players nearby hear it as well.
        callee.level().playSound(null, callee.blockPosition(), SoundEvents.NOTE_BLOCK_BELL.value(),
                SoundSource.PLAYERS, 0.7F, 1.6F);
    }

    private static void connected(ServerPlayer player, String message) {
        player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.GREEN)
                .append(Component.literal("  [Raccrocher]").withStyle(s -> s
                        .withColor(ChatFormatting.RED)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/canna phone raccrocher")))));
    }

    private static void say(ServerPlayer player, String message, ChatFormatting colour) {
        player.sendSystemMessage(Component.literal(message).withStyle(colour));
    }

    private static String name(ServerPlayer player) {
        return player.getGameProfile().getName();
    }
}
