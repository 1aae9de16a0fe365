package com.telrolio.server.city;

import com.telrolio.network.JobOutfitPayload;
import com.telrolio.server.ServerServices;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.job.JobIds;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Tenues de fonction, cote serveur : la table joueur → tenue (chemin de
 * l'identifiant du metier) diffusee aux clients.
 *
 * La POLICE est l'exception : sa tenue n'est portee qu'EN SERVICE.
 */
public final class JobOutfits {

    /** Derniere table diffusee. */
    private static volatile Map<UUID, String> wearing = Map.of();

    /**
     * Reconstruit la table depuis les profils des joueurs en ligne et la
     * pousse a tous.
     */
    public static void sync(MinecraftServer server) {
        if (server == null) return;
        Map<UUID, String> dressed = new HashMap<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            outfitOf(player).ifPresent(outfit -> dressed.put(player.getUUID(), outfit));
        }
        // The table is swapped in as an immutable copy through the volatile field, so sendTo
        // always sees a complete table.
        wearing = Map.copyOf(dressed);
        PacketDistributor.sendToAllPlayers(new JobOutfitPayload(wearing));
    }

    private static Optional<String> outfitOf(ServerPlayer player) {
        return ModAttachments.profileOf(player).jobId().flatMap(job -> {
            if (JobIds.POLICE.equals(job)) {
                // Without running services, the police counts as off duty and gets no outfit.
                boolean onDuty = ServerServices.peek()
                        .map(services -> services.jobs().isOnDuty(player.getUUID()))
                        .orElse(false);
                // The outfit name is the path only, without the namespace.
                return onDuty ? Optional.of(job.getPath()) : Optional.empty();
            }
            return Optional.of(job.getPath());
        });
    }

    /** Envoie la derniere table diffusee a ce joueur. */
    public static void sendTo(ServerPlayer player) {
        // This sends the last broadcast table without rebuilding it; call sync when a job or duty
        // state changes.
        PacketDistributor.sendToPlayer(player, new JobOutfitPayload(wearing));
    }

    private JobOutfits() {}
}
