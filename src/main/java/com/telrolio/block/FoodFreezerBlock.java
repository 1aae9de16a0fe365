/*
 * A two-cell chest freezer whose second cell is a MachinePartBlock managed through
 * MachinePartBlock's static helpers. Placement is refused unless the cell to the block's right,
 * seen from the front, is replaceable; once placed, the part is set there with the same facing,
 * and removing this block clears it. The block entity ticks only on the client, where a
 * LarderBlockEntity animates the lid. A right-click goes through SupplyCrateBlock.openLarder with
 * this block's restaurant and the FROZEN shelf, the same path the fridge uses with its own shelf.
 */
package com.telrolio.block;

import com.telrolio.block.entity.FoodFreezerBlockEntity;
import com.telrolio.block.entity.LarderBlockEntity;
import com.telrolio.kitchen.Restaurant;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A chest freezer two cells wide (this block and its part): a larder on the restaurant's frozen
 * shelf, whose lid lifts while someone takes from it.
 */
public class FoodFreezerBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Passed to openLarder on every click; the shelf, by contrast, is always FROZEN here.
     */
    private final Restaurant restaurant;
    /** Resolved only on placement: the part is registered after this block. */
    private final Supplier<? extends Block> part;

    public FoodFreezerBlock(BlockBehaviour.Properties properties, Restaurant restaurant,
                            Supplier<? extends Block> part) {
        super(properties);
        this.restaurant = restaurant;
        this.part = part;
        // NORTH is only the default; placement sets FACING from the player.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Returns null, which cancels placement, when the part's cell is not replaceable;
        // otherwise the state faces the player.
        return MachinePartBlock.placing(defaultBlockState(), ctx);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // The part is given this block's FACING, which it later uses to find its way back to this
        // block.
        MachinePartBlock.placeBeside(level, pos, state, part.get());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Not on a same-block state change; otherwise the part's cell is set to air, but only if a
        // MachinePartBlock is still there.
        if (!state.is(newState.getBlock())) MachinePartBlock.removeBeside(level, pos, state);
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FoodFreezerBlockEntity(pos, state);
    }

    /** Only the client ticks, to swing the lid; the open menu holds it open on the server. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Servers get no ticker at all.
        if (!level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            // Any entity that is not a LarderBlockEntity is skipped.
            if (be instanceof LarderBlockEntity larder) larder.clientDoorTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Access checks and the screen are left to the shared larder helper.
        return SupplyCrateBlock.openLarder(level, pos, player, restaurant, Restaurant.Shelf.FROZEN);
    }
}
