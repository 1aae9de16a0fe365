package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.HangingDryerBlockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Hanging dryer, used by hand and without a menu: a fresh plant in hand is hung on the first free
 * hook, and an empty use takes back the last plant hung.
 */
public class HangingDryerBlock extends MachineBlock<HangingDryerBlockEntity> {

    public HangingDryerBlock(BlockBehaviour.Properties properties) {
        super(properties, HangingDryerBlockEntity.class, HangingDryerBlockEntity::new);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item falls through to the default interaction, useWithoutItem, which takes a
        // plant back as well.
        if (!stack.is(NorreTra.FRESH_CANNABIS_PLANT.get())) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // addPlant hangs a copy of one item; the hand loses it only if a hook was free.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof HangingDryerBlockEntity dryer
                && dryer.addPlant(stack)) {
            stack.shrink(1);
        }
        // The client reports success even when no hook is free. Only the server decides.
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client cannot know whether a plant hangs, so it always reports success.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof HangingDryerBlockEntity dryer) {
            // removeLowest chooses which plant comes back. It returns an empty stack when none
            // hangs.
            ItemStack plant = dryer.removeLowest();
            // With nothing hanging, the use passes and nothing is given.
            if (plant.isEmpty()) return InteractionResult.PASS;
            // If the inventory is full, the plant drops at the dryer instead of being lost.
            if (!player.getInventory().add(plant)) Block.popResource(level, pos, plant);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void serverTick(HangingDryerBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void dropContents(HangingDryerBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
