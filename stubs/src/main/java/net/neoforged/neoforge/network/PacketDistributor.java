// Stand-in for NeoForge's PacketDistributor: sends payloads to the server or to players, through the host's network.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Network;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the client to the server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToServer(payload);
        for (CustomPacketPayload p : payloads) {
            Network.sendToServer(p);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToPlayer(player, payload);
        for (CustomPacketPayload p : payloads) {
            Network.sendToPlayer(player, p);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : Network.players.get()) {
            sendToPlayer(player, payload, payloads);
        }
    }
}
