/*
 * Gives the ticket machine a horizontal facing turned toward the player who placed it. On
 * server-side use it opens a TicketMenu of the destinations that Travel.available returns for that
 * player. The server menu and the client buffer are built from the same list object, each with the
 * flag false.
 */
package com.telrolio.block;

import com.telrolio.menu.TicketMenu;
import com.telrolio.server.Travel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The ticket machine ("borne"): the player picks a destination here; the turnstile checks it and
 * the departure block punches it.
 */
public class TicketMachineBlock extends Block {
    /**
     * Defaults to NORTH; it is set from the placer's facing in getStateForPlacement.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public TicketMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Takes the opposite of the placer's facing so the front looks back at them. A player
        // facing north places a machine facing south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the destination list is read on the server.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // A player who is not a ServerPlayer gets CONSUME and no menu.
        if (player instanceof ServerPlayer sp) {
            // Read once, so the client is sent the very list the server menu accepts.
            List<Travel.Destination> offered = Travel.available(sp);
            // The title is a fixed translation key, not the block's own name.
            sp.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new TicketMenu(id, inv, false, offered),
                    Component.translatable("container.telrolio.ticket")),
                    buf -> TicketMenu.write(buf, false, offered));
        }
        return InteractionResult.CONSUME;
    }
}
