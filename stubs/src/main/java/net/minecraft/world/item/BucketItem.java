// Stand-in for Minecraft's BucketItem: a bucket holding one fluid (empty: Fluids.EMPTY) that places or takes it.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    /**
     * Looks at a block: empty, it picks up a liquid source there into that fluid's bucket; filled, it places its
     * fluid in the looked-at block if replaceable, else against the face looked at, and leaves an empty bucket
     * (creative players keep theirs).
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = getPlayerPOVHitResult(level, player,
                content == Fluids.EMPTY ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.pass(stack);
        }
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (content == Fluids.EMPTY) {
            // Only LiquidBlock sources are picked up here; vanilla also empties other BucketPickup
            // blocks, such as waterlogged ones.
            if (state.getBlock() instanceof LiquidBlock liquid) {
                ItemStack filled = liquid.pickupBlock(player, level, pos, state);
                if (!filled.isEmpty()) {
                    return InteractionResultHolder.sidedSuccess(filledResult(stack, player, filled),
                            level.isClientSide());
                }
            }
            return InteractionResultHolder.fail(stack);
        }
        BlockPos target = state.canBeReplaced() ? pos : pos.relative(hit.getDirection());
        if (!emptyContents(player, level, target)) {
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.sidedSuccess(player.isCreative() ? stack : new ItemStack(Items.BUCKET),
                level.isClientSide());
    }

    /** Puts the fluid's source block at {@code pos} when that is air or replaceable (a replaced block breaks). */
    public boolean emptyContents(Player player, Level level, BlockPos pos) {
        LiquidBlock block = sourceBlock();
        BlockState state = level.getBlockState(pos);
        // Water is always placed here; vanilla evaporates it in ultra-warm dimensions and fills
        // waterloggable blocks.
        if (block == null || !state.isAir() && !state.canBeReplaced()) {
            return false;
        }
        if (!level.isClientSide() && !state.isAir() && !(state.getBlock() instanceof LiquidBlock)) {
            level.destroyBlock(pos, true);
        }
        return level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
    }

    private LiquidBlock sourceBlock() {
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block instanceof LiquidBlock liquid && liquid.getFluid() == content) {
                return liquid;
            }
        }
        return null;
    }

    /** One empty bucket becomes {@code filled}: in hand when it was the last, else into the inventory (or dropped). */
    private static ItemStack filledResult(ItemStack empty, Player player, ItemStack filled) {
        if (player.isCreative()) {
            if (!player.getInventory().contains(filled)) {
                player.getInventory().add(filled);
            }
            return empty;
        }
        empty.shrink(1);
        if (empty.isEmpty()) {
            return filled;
        }
        if (!player.getInventory().add(filled)) {
            player.drop(filled, false);
        }
        return empty;
    }
}
