package com.telrolio.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One of the seven extra cells of the 2×2×2 pizza oven. It finds its oven among the neighbouring
 * cells, hands clicks on to it and takes it along when broken. It has no item and drops nothing.
 */
public class BigMachinePartBlock extends Block {

    private final VoxelShape shape;

    public BigMachinePartBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties);
        this.shape = shape;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }

    /** The oven this cell belongs to: one at most a cell away, below or level, that counts it as its own. */
    private static Optional<BlockPos> ovenOf(Level level, BlockPos pos) {
        // Searches this cell's layer and the one below, one block out in each direction, because
        // the oven is never above its cells.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 0, 1))) {
            BlockState state = level.getBlockState(p);
            // Requiring the oven to list this cell stops a neighbouring oven from claiming it.
            if (state.getBlock() instanceof PizzaOvenBlock
                    && PizzaOvenBlock.cells(p, state.getValue(PizzaOvenBlock.FACING)).contains(pos)) {
                // betweenClosed reuses one mutable position, so keep an immutable copy.
                return Optional.of(p.immutable());
            }
        }
        return Optional.empty();
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Replays the click on the oven, with the hit moved to the oven's position. Returns PASS
        // when no oven is found.
        return ovenOf(level, pos)
                .map(oven -> level.getBlockState(oven).useWithoutItem(level, player, hit.withPosition(oven)))
                .orElse(InteractionResult.PASS);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking any cell breaks the oven; the oven block drops the item.
        ovenOf(level, pos).ifPresent(oven -> level.destroyBlock(oven, !player.isCreative()));
        return super.playerWillDestroy(level, pos, state, player);
    }
}
