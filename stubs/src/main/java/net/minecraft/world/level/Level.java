// Stand-in for Minecraft's Level: a world with its game time.
package net.minecraft.world.level;

public abstract class Level {
    public final boolean isClientSide;
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean isClientSide() {
        return isClientSide;
    }
}
