/*
 * A two-cell grill that ticks its GrillBlockEntity on the server and opens a GrillMenu for players
 * KitchenAccess lets work in this block's restaurant. Placement runs through MachinePartBlock:
 * placing refuses a blocked cell on the right, setPlacedBy puts the restaurant's matching part
 * there, and onRemove drops the entity's contents and then clears the part. Unlike the dispenser
 * and pizza oven menus, which are built from the position, the server-side menu here receives the
 * block entity itself, while the client is still sent the position.
 */
package com.telrolio.block;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.GrillBlockEntity;
import com.telrolio.kitchen.KitchenAccess;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.GrillMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The grill, two cells wide: its part extends it to the right, as seen from the front, where
 * the meat is drawn. Each cook grills on a private 7×3 grid.
 */
public class GrillBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** A counter 14 pixels high, the same from every side, so the part can share it. */
    public static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 14, 16);

    /**
     * Chooses both the kitchen access check and which grill part is placed.
     */
    private final Restaurant restaurant;

    public GrillBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties);
        this.restaurant = restaurant;
        // NORTH is only the default; placement sets FACING from the player.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // One shape for every FACING, so turning the grill needs no per-direction shapes.
        return SHAPE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Null, which cancels placement, if the cell to the right is taken; otherwise the state
        // faces the player.
        return MachinePartBlock.placing(defaultBlockState(), ctx);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Only the burger and crafty kitchens have a grill, each with its own part.
        Block part = restaurant == Restaurant.CRAFTY ? TelroLio.CRAFTY_GRILL_PART.get() : TelroLio.GRILL_PART.get();
        // Any restaurant other than CRAFTY gets the plain grill part, and the part copies this
        // block's FACING.
        MachinePartBlock.placeBeside(level, pos, state, part);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GrillBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so serverTick runs on the server only.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof GrillBlockEntity grill) grill.serverTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client just reports success; the server decides whether a screen opens.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // The entity lookup is part of the condition, so with no GrillBlockEntity present nothing
        // opens, but the click is still consumed.
        if (player instanceof ServerPlayer sp && KitchenAccess.canWork(sp, restaurant)
                && level.getBlockEntity(pos) instanceof GrillBlockEntity grill) {
            // The server menu holds the entity found above; the buffer carries the position for
            // the client side.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new GrillMenu(id, inv, grill), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        // Returned whether or not a screen opened.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Skipped when only this grill's own state changes, so contents and part stay.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof GrillBlockEntity grill) {
                // Dropped at the main block's position before the base call clears the entity.
                grill.dropContents(stack -> popResource(level, pos, stack));
            }
            // The cell to the right is cleared only if it still holds a MachinePartBlock.
            MachinePartBlock.removeBeside(level, pos, state);
        }
        // Runs last, after the drop and the part removal.
        super.onRemove(state, level, pos, newState, moved);
    }
}
