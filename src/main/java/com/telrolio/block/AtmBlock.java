/*
 * Cash-machine block that faces its placer and, on use, opens the bank menu for the clicked
 * position and then sends that player their balances. send gathers the wallet balance from the
 * economy and the savings balance, next interest and ticks until interest from the bank, all read
 * at one overworld game time, and pushes them in one payload.
 */
package com.telrolio.block;

import com.telrolio.menu.AtmMenu;
import com.telrolio.network.BankStatePayload;
import com.telrolio.server.ServerServices;
import com.telrolio.server.economy.Bank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The cash machine: opens the bank screen (wallet, savings, interest) and keeps it fed with the
 * player's balances.
 */
public class AtmBlock extends Block {
    /**
     * Horizontal facing only, so the block never points up or down.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public AtmBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is the default facing until placement picks one.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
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
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client reports success so the hand swings; the menu and data come from the server.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        if (player instanceof ServerPlayer sp) {
            // The position is written into the open packet for the client's menu.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new AtmMenu(id, inv, pos), getName()),
                    buf -> buf.writeBlockPos(pos));
            // The screen shows only the last state it was sent.
            send(sp);
        }
        // The server always consumes the click, even when the player is not a ServerPlayer.
        return InteractionResult.CONSUME;
    }

    /** Sends the player their bank state, which is all the ATM screen shows. */
    public static void send(ServerPlayer player) {
        // Both the economy and the bank come from the one shared services object.
        ServerServices services = ServerServices.get();
        Bank bank = services.bank();
        // The bank runs on overworld game time, the same clock as the bank operations.
        long now = player.server.overworld().getGameTime();
        // Wallet, savings, next interest and ticks to interest are all computed with the same now,
        // so they agree with each other.
        PacketDistributor.sendToPlayer(player, new BankStatePayload(
                services.economy().balanceOf(player),
                bank.balanceOf(player.getUUID(), now),
                bank.nextInterest(player.getUUID(), now),
                bank.ticksToInterest(player.getUUID(), now)));
    }
}
