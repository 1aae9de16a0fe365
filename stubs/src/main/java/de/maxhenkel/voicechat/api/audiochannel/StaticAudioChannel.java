// Stand-in for Simple Voice Chat's StaticAudioChannel: an audio channel heard by one connection, not positioned.
package de.maxhenkel.voicechat.api.audiochannel;

public interface StaticAudioChannel {
    /** Sends one Opus-encoded audio frame. */
    void send(byte[] opusData);

    boolean isClosed();

    void setCategory(String category);

    void setBypassGroupIsolation(boolean bypass);
}
