// Stand-in for Minecraft's PlayerList: the players on the server, by uuid and name, and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getGameProfile().getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** The host's join: lists the player and puts it in its level. */
    public void placeNewPlayer(ServerPlayer player) {
        // Minecraft's placeNewPlayer also takes the connection and login cookie; this one only
        // lists and spawns.
        if (!players.contains(player)) {
            players.add(player);
            player.level().addFreshEntity(player);
        }
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.level().removeEntity(player);
    }

    /**
     * A bare UUID set, unlike Minecraft's ops, which take a GameProfile and carry a permission
     * level.
     */
    public void op(UUID id) {
        ops.add(id);
    }

    public boolean isOp(UUID id) {
        return ops.contains(id);
    }

    public void broadcastSystemMessage(Component message, boolean actionBar) {
        for (ServerPlayer p : players) {
            p.displayClientMessage(message, actionBar);
        }
    }
}
