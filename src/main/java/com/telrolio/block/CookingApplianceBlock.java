/*
 * Shared base for the kitchen machine blocks: each faces its placer, belongs to one restaurant and
 * gets its block entity from the subclass. Ticking is split by side, serverTick on the server and
 * clientDoorTick on the client, both only for block entities that are a TimedMachine. Using it
 * checks kitchen access, records the cook on a CookingMachineBlockEntity and opens the cooking
 * machine menu for the position; a real removal drops the machine's contents.
 */
package com.telrolio.block;

import com.telrolio.block.entity.CookingMachineBlockEntity;
import com.telrolio.block.entity.TimedMachine;
import com.telrolio.kitchen.KitchenAccess;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.CookingMachineMenu;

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
 * A kitchen machine that works on its own once loaded (fryer, rice cooker, coffee machines, oven,
 * dough mixer). Written against {@link TimedMachine}: every one opens the cooking machine screen.
 * A subclass only says which block entity it holds.
 */
public abstract class CookingApplianceBlock extends Block implements EntityBlock {
    /**
     * Horizontal facing only, shared by every appliance subclass.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Fixed per block; useWithoutItem checks access against it.
     */
    private final Restaurant restaurant;

    protected CookingApplianceBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties);
        this.restaurant = restaurant;
        // North until placement sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front turns towards the player who places it.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    /** The server cooks; the client only swings the door. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // The same ticker is returned for any block entity type; the instanceof check inside skips
        // block entities that are not a TimedMachine.
        if (level.isClientSide()) {
            return (lvl, pos, st, be) -> {
                if (be instanceof TimedMachine machine) machine.clientDoorTick();
            };
        }
        // Cooking progress advances only on the server.
        return (lvl, pos, st, be) -> {
            if (be instanceof TimedMachine machine) machine.serverTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client swings the hand; the server does the work.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // Players without kitchen access get a consumed click and no screen.
        if (!(player instanceof ServerPlayer sp) || !KitchenAccess.canWork(sp, restaurant)) {
            return InteractionResult.CONSUME;
        }
        // The cook who loads a batch signs what comes out of it.
        if (level.getBlockEntity(pos) instanceof CookingMachineBlockEntity cooker) cooker.worked(sp);
        // The position is written into the open packet for the client's menu.
        sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new CookingMachineMenu(id, inv, pos), getName()),
                buf -> buf.writeBlockPos(pos));
        // Consumed whether or not the block entity was a CookingMachineBlockEntity.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a real removal spills the stock, not a change of state.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof TimedMachine machine) {
            // Each stack the machine gives back is popped into the world at its position.
            machine.dropContents(stack -> popResource(level, pos, stack));
        }
        // Called after the drop because the base removal also removes the block entity.
        super.onRemove(state, level, pos, newState, moved);
    }
}
