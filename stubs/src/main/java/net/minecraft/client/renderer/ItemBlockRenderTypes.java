// Stand-in for Minecraft's ItemBlockRenderTypes: remembers the render type set for a fluid.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.level.material.Fluid;

public class ItemBlockRenderTypes {
    private static final Map<Fluid, RenderType> FLUIDS = new ConcurrentHashMap<>();

    public static void setRenderLayer(Fluid fluid, RenderType type) {
        FLUIDS.put(fluid, type);
    }
}
