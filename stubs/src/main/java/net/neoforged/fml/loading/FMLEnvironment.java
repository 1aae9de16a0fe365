// Stand-in for NeoForge's FMLEnvironment: the side the game runs as (set by the standin loader).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Writable and the dedicated server until something assigns it, unlike NeoForge, where it is
     * final and set from the launch.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
