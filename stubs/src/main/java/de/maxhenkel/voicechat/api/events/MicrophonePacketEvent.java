// Stand-in for Simple Voice Chat's MicrophonePacketEvent: the server received a microphone packet from a player.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

public interface MicrophonePacketEvent extends Event {
    MicrophonePacket getPacket();

    /** The sender's connection; may be null. */
    VoicechatConnection getSenderConnection();

    VoicechatServerApi getVoicechat();
}
