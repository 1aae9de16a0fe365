// Stand-in for Minecraft's DifficultyInstance: the local difficulty at a place.
package net.minecraft.world;

public class DifficultyInstance {
    private final long dayTime;

    public DifficultyInstance(long dayTime) {
        this.dayTime = dayTime;
    }
}
