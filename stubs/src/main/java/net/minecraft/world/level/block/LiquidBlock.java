// Stand-in for Minecraft's LiquidBlock: a block of fluid.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

/**
 * No level property here, unlike Minecraft's LiquidBlock.
 */
public class LiquidBlock extends Block {
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    public FlowingFluid getFluid() {
        return fluid;
    }

    /** An empty bucket takes the fluid (every liquid block here is a source): the block goes, its bucket is given. */
    public ItemStack pickupBlock(Player player, LevelAccessor level, BlockPos pos, BlockState state) {
        ItemStack bucket = new ItemStack(fluid.getBucket());
        if (bucket.isEmpty()) {
            return ItemStack.EMPTY;
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
        return bucket;
    }
}
