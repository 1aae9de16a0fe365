/*
 * Makes a duct block whose six boolean sides record whether each neighbour is another duct or a
 * duct fan lined up with that side. Placement works out all six flags at once through connect, and
 * updateShape refreshes one side at a time when a neighbour changes. Both go through canConnect,
 * so the joining rule lives in one method. Each placed duct gets an AirDuctBlockEntity, and the
 * block itself draws no model.
 */
package com.norretra.block;

import com.norretra.block.entity.AirDuctBlockEntity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Air duct: joins its six neighbours like a pipe (other ducts, and duct fans along their axis).
 * The six connection flags only steer AirDuctRenderer, which draws the whole duct.
 */
public class AirDuctBlock extends Block implements EntityBlock {

    /**
     * The vanilla pipe properties are reused, so NORTH is the same object as
     * PROPERTY_BY_DIRECTION.get(Direction.NORTH).
     */
    public static final BooleanProperty NORTH = PipeBlock.NORTH;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = PipeBlock.PROPERTY_BY_DIRECTION;

    public AirDuctBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = stateDefinition.any();
        // Every side starts unconnected; the real flags are set by getStateForPlacement once a
        // position is known.
        for (BooleanProperty side : PROPERTY_BY_DIRECTION.values()) state = state.setValue(side, false);
        registerDefaultState(state);
    }

    /** True when the block beside {@code pos} on {@code dir} is a duct, or a duct fan blowing along {@code dir}. */
    public static boolean canConnect(BlockGetter level, BlockPos pos, Direction dir) {
        BlockState neighbour = level.getBlockState(pos.relative(dir));
        if (neighbour.getBlock() instanceof AirDuctBlock) return true;
        // A fan joins only along its AXIS: a fan with AXIS X east or west of the duct joins, while
        // the same fan to the north does not.
        return neighbour.getBlock() instanceof InlineDuctFanBlock
                && neighbour.getValue(InlineDuctFanBlock.AXIS) == dir.getAxis();
    }

    /**
     * Recomputes all six flags from the current neighbours, which placement needs because no side
     * has been worked out yet.
     */
    private static BlockState connect(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            state = state.setValue(PROPERTY_BY_DIRECTION.get(dir), canConnect(level, pos, dir));
        }
        return state;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers all six side properties, which the constructor's loop and connect then set.
        PROPERTY_BY_DIRECTION.values().forEach(builder::add);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return connect(defaultBlockState(), ctx.getLevel(), ctx.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        // Only the side facing the changed neighbour is recomputed; the other five keep their
        // values.
        return state.setValue(PROPERTY_BY_DIRECTION.get(dir), canConnect(level, pos, dir));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // No block model is drawn for the duct itself.
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AirDuctBlockEntity(pos, state);
    }
}
