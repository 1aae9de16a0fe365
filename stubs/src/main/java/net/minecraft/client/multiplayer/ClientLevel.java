// Stand-in for Minecraft's ClientLevel: the client's copy of a level (blocks and block entities mirrored by the host).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** The host copies the server's game time (the game's time packet). */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
