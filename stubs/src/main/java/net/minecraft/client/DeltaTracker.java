// Stand-in for Minecraft's DeltaTracker: the partial tick handed to overlay layers.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
