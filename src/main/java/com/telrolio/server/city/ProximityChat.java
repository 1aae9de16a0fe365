package com.telrolio.server.city;

import com.telrolio.TelroLio;
import com.telrolio.server.police.Police;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ServerChatEvent;

/**
 * Local chat: a spoken line only travels to the players standing nearby — the
 * city is simulated by presence, not by every player in the world hearing every
 * word.
 *
 * <p>Normal speech carries {@value #NORMAL} blocks; prefixing a line with
 * {@code !} shouts it across {@value #SHOUT} blocks. Nobody else is changed:
 * lines out of earshot are simply not delivered to that client.
 *
 * <p>The police radio crosses the whole server, but only to <em>on-duty</em>
 * officers.
 */
@EventBusSubscriber(modid = "telrolio")
public final class ProximityChat {

    /** Blocks a normal line carries. */
    public static final double NORMAL = 40.0;
    /** Blocks a shouted line carries. */
    public static final double SHOUT = 120.0;

    private static final String SHOUT_PREFIX = "!";

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer speaker = event.getPlayer();
        String raw = event.getRawText();

        // A lone "!" is not a shout: it falls through as ordinary speech and is delivered as "!",
        // so only a prefix followed by text switches range.
        boolean shouting = raw.startsWith(SHOUT_PREFIX) && raw.length() > 1;
        // Only shouts are trimmed; a normal line keeps its spacing. A shout of "!   " trims to
        // empty and is swallowed below.
        String said = shouting ? raw.substring(1).trim() : raw;
        // An empty line is cancelled without being sent, logged or answered with the "nobody
        // heard" hint.
        if (said.isEmpty()) {
            event.setCanceled(true);
            return;
        }

        event.setCanceled(true); // nobody gets the vanilla, map-wide version

        double range = shouting ? SHOUT : NORMAL;
        Component line = format(speaker, said, shouting);

        int heard = 0;
        // The speaker is in this list at distance 0, so they always receive their own line; the
        // counter below skips them.
        for (ServerPlayer listener : speaker.server.getPlayerList().getPlayers()) {
            // Distance is only meaningful within one dimension; coordinates in the Nether and the
            // Overworld are not comparable.
            if (!listener.level().dimension().equals(speaker.level().dimension())) continue;
            // Compares squared distances to avoid a square root: 40 blocks becomes 1600, a shout
            // 14400.
            if (listener.distanceToSqr(speaker) > range * range) continue;
            listener.sendSystemMessage(line);
            if (listener != speaker) heard++;
        }

        TelroLio.LOGGER.info("[chat] <{}> {}", speaker.getGameProfile().getName(), said);

        // Tell a talker that spoke to an empty hillside why nothing came back.
        if (heard == 0) {
            // The true flag shows this on the action bar rather than in the chat history.
            speaker.displayClientMessage(
                    Component.literal(shouting ? "Personne n'a entendu."
                            : "Personne ne vous entend d'ici.")
                            .withStyle(ChatFormatting.DARK_GRAY),
                    true);
        }
    }

    private static Component format(ServerPlayer speaker, String said, boolean shouting) {
        String name = speaker.getGameProfile().getName();

        if (shouting) {
            // Upper-casing uses Locale.ROOT, so the result does not depend on the server's default
            // locale.
            return Component.literal("<" + name + "> ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(said.toUpperCase(Locale.ROOT))
                            .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        }
        return Component.literal("<" + name + "> ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(said).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Police radio: delivers a line to every officer currently on duty,
     * regardless of where they stand.
     *
     * @return how many on-duty officers heard it (0 = empty channel)
     */
    public static int radio(ServerPlayer officer, String said) {
        // The sender is not checked for duty here; they receive their own line only if
        // Police.onDuty holds for them.
        Component line = Component.literal("[RADIO] ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(officer.getGameProfile().getName() + " : ")
                        .withStyle(ChatFormatting.GRAY))
                .append(Component.literal(said).withStyle(ChatFormatting.WHITE));

        int crews = 0;
        for (ServerPlayer listener : officer.server.getPlayerList().getPlayers()) {
            if (Police.onDuty(listener)) {
                listener.sendSystemMessage(line);
                crews++;
            }
        }
        TelroLio.LOGGER.info("[radio] <{}> {}", officer.getGameProfile().getName(), said);
        // Counts the sender too when they are on duty, so 1 can mean they are alone on the
        // channel.
        return crews;
    }

    private ProximityChat() {}
}
