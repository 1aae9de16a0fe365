// Stand-in for Simple Voice Chat's VoicechatPlugin: a plugin with an id that registers voice event listeners.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    default void registerEvents(EventRegistration registration) {
    }
}
