package com.telrolio.block;

import com.telrolio.menu.CityMapMenu;
import com.telrolio.server.Travel;
import com.telrolio.server.world.RpDimensions;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The departure board, the end of the ticket machine, turnstile, platform walk: it punches the
 * ticket and the trip leaves. Without a ticket, in the city, it shows the metro map instead.
 */
public class StationDepartureBlock extends Block {

    public StationDepartureBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // Any other kind of player gets nothing, but the use is still consumed.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;

        // Empty when the player holds no ticket.
        Optional<Travel.Destination> ticket = Travel.punch(sp);
        if (ticket.isPresent()) {
            // A trip that cannot leave gives the ticket back.
            if (Travel.go(sp, ticket.get(), line -> sp.displayClientMessage(line, true))
                    != Travel.Result.DEPARTED) {
                // Choosing the same destination again hands the ticket back, so the player can
                // retry.
                Travel.choose(sp, ticket.get());
            }
        } else if (RpDimensions.isCity(level)) {
            // The city map needs no extra data, so nothing is written to the buffer.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new CityMapMenu(id, inv), getName()),
                    buf -> { });
        } else {
            // The true flag shows this in the action bar, not in chat.
            sp.displayClientMessage(Component.literal("Choisissez une destination a la borne.")
                    .withStyle(ChatFormatting.RED), true);
        }
        return InteractionResult.CONSUME;
    }
}
