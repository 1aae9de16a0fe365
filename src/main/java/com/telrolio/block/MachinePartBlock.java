package com.telrolio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The second cell of a two-cell machine (freezer, grill, prep table). It sits on the main block's
 * right as one faces it, carries the main's facing to find it again, hands clicks on to it and
 * takes it along when broken. It has no item and drops nothing.
 */
public class MachinePartBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** One shape for every facing, so it must look the same from all sides. */
    private final VoxelShape shape;

    public MachinePartBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties);
        this.shape = shape;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }

    private static BlockPos mainPos(BlockState state, BlockPos pos) {
        // The inverse of partPos: a main at x=10 facing north has its part at x=9, and from there
        // clockwise (east) leads back to x=10.
        return pos.relative(state.getValue(FACING).getClockWise());
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos main = mainPos(state, pos);
        // The hit is moved to the main's position so the main's handler works on its own cell, not
        // the part's.
        return level.getBlockState(main).useWithoutItem(level, player, hit.withPosition(main));
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking the part breaks the machine; the main block drops the item.
        level.destroyBlock(mainPos(state, pos), !player.isCreative());
        // The main is destroyed first; the part itself drops nothing.
        return super.playerWillDestroy(level, pos, state, player);
    }

    // ---- for the main blocks ----------------------------------------------

    /** Where the part of a main block facing this way goes. */
    private static BlockPos partPos(BlockPos main, Direction facing) {
        // Counterclockwise is the viewer's right when facing the front; change it only together
        // with mainPos.
        return main.relative(facing.getCounterClockWise());
    }

    /** The main block's placement state facing the player, or null when the part's cell is taken. */
    static BlockState placing(BlockState main, BlockPlaceContext ctx) {
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        // Only the part's cell is checked here; the clicked cell is the game's own placement
        // check.
        if (!ctx.getLevel().getBlockState(partPos(ctx.getClickedPos(), facing)).canBeReplaced()) return null;
        return main.setValue(FACING, facing);
    }

    /** Puts the part beside a main block just placed. */
    static void placeBeside(Level level, BlockPos main, BlockState state, Block part) {
        Direction facing = state.getValue(FACING);
        // The part copies the main's facing; without it, mainPos could not find the main.
        level.setBlock(partPos(main, facing), part.defaultBlockState().setValue(FACING, facing), Block.UPDATE_ALL);
    }

    /** Takes the part away with its main block. */
    static void removeBeside(Level level, BlockPos main, BlockState state) {
        BlockPos part = partPos(main, state.getValue(FACING));
        // Only a part is cleared, so any other block that took the cell stays.
        if (level.getBlockState(part).getBlock() instanceof MachinePartBlock) {
            level.setBlock(part, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
