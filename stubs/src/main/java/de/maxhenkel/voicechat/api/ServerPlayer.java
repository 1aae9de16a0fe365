// Stand-in for Simple Voice Chat's ServerPlayer: wraps a Minecraft server player for the voice API.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface ServerPlayer {
    /** The wrapped Minecraft player (a net.minecraft.server.level.ServerPlayer). */
    Object getPlayer();

    UUID getUuid();

    ServerLevel getServerLevel();
}
