package com.telrolio.server.city;

import com.telrolio.network.HudPayload;
import com.telrolio.server.data.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pousse au client la barre d'état (métier, solde).
 */
public final class Hud {

    /** Envoie les valeurs HUD d'un joueur. */
    public static void send(ServerPlayer player) {
        // The job name and the balance in cents are read at send time; call this again after
        // either one changes.
        PacketDistributor.sendToPlayer(player, new HudPayload(
                JobManager.getPlayerJob(player).displayName,
                ModAttachments.profileOf(player).balanceCents()));
    }

    private Hud() {}
}
