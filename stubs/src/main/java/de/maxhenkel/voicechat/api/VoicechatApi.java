// Stand-in for Simple Voice Chat's VoicechatApi: the voice chat API common to both sides.
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {
}
