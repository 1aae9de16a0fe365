// Stand-in for Simple Voice Chat's VoicechatServerApi: server-side voice API (connections, audio channels).
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import java.util.UUID;

public interface VoicechatServerApi extends VoicechatApi {
    /** The voice connection of the player with this id, or null when the player has none. */
    VoicechatConnection getConnectionOf(UUID playerUuid);

    /** A channel that plays audio to one connection only; null when it cannot be made. */
    StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level, VoicechatConnection connection);
}
