// Stand-in for Minecraft's ClipContext: how a ray trace treats fluids.
package net.minecraft.world.level;

public class ClipContext {
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}
