package com.telrolio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A door-like pair of blocks: the lower half is placed, the upper half follows it, and breaking
 * either one takes the other. Block entities live on the lower half only.
 */
public abstract class TwoTallBlock extends Block {
    /** The front faces the player who placed it. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    protected TwoTallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a lower half, the only half a player places directly.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF);
    }

    /** Refused (null) when the cell above cannot take the upper half. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Returning null refuses the placement. Air and other replaceable states in the cell above
        // give way to the upper half.
        if (!ctx.getLevel().getBlockState(ctx.getClickedPos().above()).canBeReplaced()) return null;
        return defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite())
                .setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // The upper half copies the lower half's facing. UPDATE_ALL sends it to clients and
        // neighbours.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A half whose partner is gone goes too.
        DoubleBlockHalf half = state.getValue(HALF);
        // A lower half looks up and an upper half looks down. The cell there must hold this block
        // with the other half. For example, a lower half with air or a second lower half above it
        // turns to air.
        if (direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)
                && !(neighbor.is(this) && neighbor.getValue(HALF) != half)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Only the lower half drops the item; a creative player breaking the upper half must not
        // get it through the lower half's removal.
        if (player.isCreative() && state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            level.setBlock(pos.below(), Blocks.AIR.defaultBlockState(),
                    Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** The lower half's position, where the block entity is, from either half. */
    protected static BlockPos lowerPos(BlockState state, BlockPos pos) {
        // From either half, this gives the lower half's cell: an upper half at y = 65 gives y =
        // 64.
        return state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
    }
}
