// Stand-in for Simple Voice Chat's ServerLevel: wraps a Minecraft server level for the voice API.
package de.maxhenkel.voicechat.api;

public interface ServerLevel {
    /** The wrapped Minecraft level (a net.minecraft.server.level.ServerLevel). */
    Object getServerLevel();
}
