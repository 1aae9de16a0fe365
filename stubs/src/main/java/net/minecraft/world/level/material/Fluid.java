// Stand-in for Minecraft's Fluid: a fluid kind (water, lava).
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    /** NeoForge's addition: the fluid's type (name, density, ...). */
    public abstract FluidType getFluidType();

    /** The bucket holding this fluid (air when none). */
    public abstract Item getBucket();
}
