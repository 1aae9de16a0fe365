// Stand-in for Minecraft's LiquidBlock: a block of fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FlowingFluid;

public class LiquidBlock extends Block {
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }
}
