/*
 * A 2×2×2 pizza oven whose main block owns the facing, the block entity and the menu, while seven
 * further cells hold the oven part block. cells computes all eight positions from the main
 * position and facing. Placement checks, part filling and removal all walk the same list from
 * index 1, so they always agree on which cells belong to the oven. The server ticks the
 * PizzaOvenBlockEntity, clicks open a position-based PizzaOvenMenu for players KitchenAccess
 * allows, and breaking the main block drops its contents and clears the parts.
 */
package com.telrolio.block;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.PizzaOvenBlockEntity;
import com.telrolio.kitchen.KitchenAccess;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.PizzaOvenMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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
 * The wood-fired pizza oven, 2×2×2. This block is a bottom front corner; for an oven facing north
 * the oven runs east, south and up from it, and the seven other cells are oven parts.
 */
public class PizzaOvenBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * The restaurant checked by KitchenAccess before the screen opens.
     */
    private final Restaurant restaurant;

    public PizzaOvenBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties);
        this.restaurant = restaurant;
        // NORTH is only the default; placement sets FACING from the player.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /** The oven's eight cells, this block's first; the rest lie clockwise of its front, behind and above. */
    static List<BlockPos> cells(BlockPos main, Direction facing) {
        // For a north-facing oven, side is east and back is south.
        Direction side = facing.getClockWise();
        Direction back = facing.getOpposite();
        // Always exactly eight entries, one per loop combination.
        List<BlockPos> out = new ArrayList<>(8);
        // Up is the outer loop, then side, then back: index 0 is the main cell (0,0,0), indices 1
        // to 3 are the other ground cells, and index 7 is the far top corner.
        for (int up = 0; up < 2; up++) {
            for (int s = 0; s < 2; s++) {
                for (int b = 0; b < 2; b++) {
                    // Side and back are perpendicular, so each supplies only one axis. For facing
                    // north at (0,64,0), side east has stepX 1 and back south has stepZ 1, so s=1,
                    // b=1, up=1 gives (1,65,1).
                    out.add(main.offset(side.getStepX() * s + back.getStepX() * b, up,
                            side.getStepZ() * s + back.getStepZ() * b));
                }
            }
        }
        return out;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Refused (null) unless all seven other cells are free. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The oven faces the player; a player looking east gets a west-facing oven, which extends
        // north and east from the clicked cell.
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        // subList(1, 8) skips index 0, the clicked cell, which the placement context itself
        // supplies.
        for (BlockPos cell : cells(ctx.getClickedPos(), facing).subList(1, 8)) {
            // A single cell that cannot be replaced refuses the whole oven, since null cancels
            // placement.
            if (!ctx.getLevel().getBlockState(cell).canBeReplaced()) return null;
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Uses the stored FACING, so the cells filled here are the same ones the placement check
        // tested.
        for (BlockPos cell : cells(pos, state.getValue(FACING)).subList(1, 8)) {
            // Parts are set in their default state and carry no facing of their own.
            level.setBlock(cell, TelroLio.PIZZA_OVEN_PART.get().defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PizzaOvenBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so serverTick runs on the server only.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof PizzaOvenBlockEntity oven) oven.serverTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client just reports success; the server decides whether a screen opens.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        if (player instanceof ServerPlayer sp && KitchenAccess.canWork(sp, restaurant)) {
            // The menu is built from the main position, which the buffer also sends to the client.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new PizzaOvenMenu(id, inv, pos), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        // Returned whether or not a screen opened.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Skipped when only this block's own state changes, so contents and parts stay.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof PizzaOvenBlockEntity oven) {
                // Dropped at the main block's position before the base call clears the block
                // entity.
                oven.dropContents(stack -> popResource(level, pos, stack));
            }
            // The parts go with the oven.
            for (BlockPos cell : cells(pos, state.getValue(FACING)).subList(1, 8)) {
                // Only cells still holding a BigMachinePartBlock are cleared; any other block in
                // one of those cells is left in place.
                if (level.getBlockState(cell).getBlock() instanceof BigMachinePartBlock) {
                    level.setBlock(cell, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        // Runs last, after the drop and the part clearing.
        super.onRemove(state, level, pos, newState, moved);
    }
}
