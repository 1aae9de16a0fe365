// Stand-in for Mekanism's MultiTypeCapability: one Mekanism capability, here only in its block form.
package mekanism.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class MultiTypeCapability<H> {
    private final BlockCapability<H, Direction> block;

    MultiTypeCapability(ResourceLocation name, Class<H> handlerClass) {
        this.block = BlockCapability.createSided(name, handlerClass);
    }

    public BlockCapability<H, Direction> block() {
        return block;
    }
}
