/*
 * Defines a horizontally facing block with a server-ticked block entity that opens a dispenser
 * screen and spills its contents when broken. Placement turns it to face the player, and only the
 * server gets a ticker, which calls serverTick. A right-click on the server checks KitchenAccess
 * against this block's restaurant before opening a DrinkDispenserMenu, and the block position is
 * sent to the client in the open-screen buffer. On removal the entity drops its contents before
 * the base removal runs.
 */
package com.telrolio.block;

import com.telrolio.block.entity.DrinkDispenserBlockEntity;
import com.telrolio.kitchen.KitchenAccess;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.DrinkDispenserMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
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
 * The soda fountain of the burger and chicken kitchens: one tap per drink, each cook pouring into
 * their own cups.
 */
public class DrinkDispenserBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * The restaurant checked by KitchenAccess before the screen opens.
     */
    private final Restaurant restaurant;

    public DrinkDispenserBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties);
        this.restaurant = restaurant;
        // NORTH is only the default; getStateForPlacement replaces it for every block a player
        // places.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The placer's look direction reversed, so a player looking north places a block with
        // FACING set to SOUTH, turned toward them.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DrinkDispenserBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so serverTick runs on the server side only.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            // The type check leaves the ticker doing nothing if some other entity is at this
            // position.
            if (be instanceof DrinkDispenserBlockEntity dispenser) dispenser.serverTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client just reports success; whether a screen opens is decided on the server.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // A player who fails the kitchen check gets no screen, but the click is still consumed
        // below.
        if (player instanceof ServerPlayer sp && KitchenAccess.canWork(sp, restaurant)) {
            // The position goes into the buffer so the client side can build its menu for the same
            // block.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new DrinkDispenserMenu(id, inv, pos), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Skipped when only this block's state changes, for example its FACING, so contents
        // survive; they drop only when a different block replaces it.
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof DrinkDispenserBlockEntity dispenser) {
            dispenser.dropContents(stack -> popResource(level, pos, stack));
        }
        // Runs after the drop, because the base call is what clears the block entity.
        super.onRemove(state, level, pos, newState, moved);
    }
}
