// Stand-in for Simple Voice Chat's VoicechatConnection: a player's voice chat connection.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    boolean isConnected();

    ServerPlayer getPlayer();
}
