package com.telrolio.civic;

import com.telrolio.TelroLio;
import com.telrolio.entity.ClerkEntity;
import com.telrolio.server.data.ModAttachments;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import standin.Network;
import standin.Play;
import standin.Server;

/** What the civic job tests share: reading money and sent payloads, and a clerk desk to talk to. */
final class Civic {
    /**
     * Holds static helpers only.
     */
    private Civic() {
    }

    /**
     * Returns the balance in cents.
     */
    static long balance(Server host, String name) {
        return ModAttachments.profileOf(host.player(name)).balanceCents();
    }

    /** The last payload of this type sent to this player's client, or null. */
    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> T lastSent(ServerPlayer player, Class<T> type) {
        synchronized (Network.SENT) {
            // Walks from the newest entry back, so the first match is the latest.
            for (int i = Network.SENT.size() - 1; i >= 0; i--) {
                Network.Sent sent = Network.SENT.get(i);
                // Matches only client-bound payloads sent to this exact player object.
                if (!sent.toServer() && sent.player() == player && type.isInstance(sent.payload())) {
                    return (T) sent.payload();
                }
            }
        }
        return null;
    }

    /** An operator puts a clerk desk where they stand ({@code /canna admin clerk}); {@code player} talks to it. */
    static void talkToClerk(Server host, String admin, String desk, String player) {
        // The clerk command needs operator rights.
        host.server.getPlayerList().op(host.player(admin).getUUID());
        host.run(admin, "canna admin clerk " + desk);
        // Several tests place the same desk, so the newest clerk with that id is taken.
        ClerkEntity clerk = host.player(admin).serverLevel().getEntities(TelroLio.CLERK.get(),
                c -> c.desk().id().equals(desk)).getLast();
        Play.interact(host, player, clerk, InteractionHand.MAIN_HAND);
    }
}
