/*
 * A two-tall spit where TwoTallBlock supplies HALF and lowerPos, and only the lower half carries a
 * KebabSpitBlockEntity, which the server ticks. Clicking either half opens a KebabSpitMenu
 * addressed to the lower half, gated by KitchenAccess for the kebab restaurant, which is fixed
 * here rather than passed in. Removing the lower half drops the entity's contents; the upper half
 * has no entity, so removing it drops nothing here.
 */
package com.telrolio.block;

import com.telrolio.block.entity.KebabSpitBlockEntity;
import com.telrolio.kitchen.KitchenAccess;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.KebabSpitMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The vertical kebab spit, two blocks tall. Only the kebab shop has one; its block entity sits in
 * the lower half.
 */
public class KebabSpitBlock extends TwoTallBlock implements EntityBlock {

    public KebabSpitBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Null for the upper half leaves it without a block entity.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new KebabSpitBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Both conditions must hold: server side, and the lower half, the only half with an entity
        // to tick.
        if (level.isClientSide() || state.getValue(HALF) != DoubleBlockHalf.LOWER) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof KebabSpitBlockEntity spit) spit.serverTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // A click on the upper half is redirected to the lower position, so both halves open the
        // same spit.
        BlockPos lower = lowerPos(state, pos);
        if (player instanceof ServerPlayer sp && KitchenAccess.canWork(sp, Restaurant.KEBAB)) {
            // The menu and the client buffer both get the lower position, never the clicked one.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new KebabSpitMenu(id, inv, lower), getName()),
                    buf -> buf.writeBlockPos(lower));
        }
        // Consumed even when the access check fails.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only the lower half can pass the instanceof test; on a same-block state change the
        // contents stay.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof KebabSpitBlockEntity spit) {
            spit.dropContents(stack -> popResource(level, pos, stack));
        }
        // Runs after the drop, since the base call is what clears the entity.
        super.onRemove(state, level, pos, newState, moved);
    }
}
