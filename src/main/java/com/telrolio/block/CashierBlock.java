/*
 * The till block: it faces its placer, holds a CashierBlockEntity and belongs to one restaurant
 * given at construction. On use it lets through only players KitchenAccess allows for that
 * restaurant, makes sure the till has an order and opens the cashier menu for its position. When
 * the block is really replaced it drops the till's contents before the block entity goes.
 */
package com.telrolio.block;

import com.telrolio.block.entity.CashierBlockEntity;
import com.telrolio.kitchen.KitchenAccess;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.CashierMenu;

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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The restaurant's till: shows the current order and takes what the cook serves for it.
 */
public class CashierBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Fixed for the block's lifetime; access checks on use are made against it.
     */
    private final Restaurant restaurant;

    public CashierBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties);
        // Set before the default state so the field is ready for any later use.
        this.restaurant = restaurant;
        // North until placement sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /** The restaurant whose orders this till posts. */
    public Restaurant restaurant() {
        // Exposes the restaurant passed to the constructor.
        return restaurant;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Facing the opposite of the placer's direction turns the front towards them.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each till position gets its own block entity holding its order and contents.
        return new CashierBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Client swings the hand; the server decides whether anything opens.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // All three checks must pass; a player without access, or a missing or mismatched block
        // entity, gets a consumed click and no screen.
        if (player instanceof ServerPlayer sp && KitchenAccess.canWork(sp, restaurant)
                && level.getBlockEntity(pos) instanceof CashierBlockEntity till) {
            // A till always shows an order, rolled afresh when the last one left the board.
            till.ensureOrder();
            // The position travels in the open packet so the client's menu can find this till.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new CashierMenu(id, inv, pos), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        // Consumed in every server-side case, opened or not.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Skipped when only the state changes, such as turning; each stack the till gives back is
        // popped into the world at its position.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CashierBlockEntity till) {
            till.dropContents(stack -> popResource(level, pos, stack));
        }
        // Called last because the base removal also removes the block entity, whose contents must
        // be read first.
        super.onRemove(state, level, pos, newState, moved);
    }
}
