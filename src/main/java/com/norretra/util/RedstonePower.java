package com.norretra.util;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Turns redstone dust and redstone blocks into Forge Energy.
 */
public final class RedstonePower {
    /** FE granted per item: a block is worth nine dust. */
    public static final int FE_PER_DUST = 10_000;
    public static final int FE_PER_BLOCK = 9 * FE_PER_DUST;

    private RedstonePower() {}

    private static int feValue(Item item) {
        if (item == Items.REDSTONE) return FE_PER_DUST;
        if (item == Items.REDSTONE_BLOCK) return FE_PER_BLOCK;
        return 0;
    }

    public static boolean isRedstoneItem(ItemStack stack) {
        return feValue(stack.getItem()) > 0;
    }

    /**
     * Converts items from {@code slot} into FE one at a time, as long as the buffer can accept an
     * item's full value, so no item is consumed for partial energy. No-op for non-redstone.
     */
    public static void tryConvert(ItemStackHandler items, int slot, ModEnergyStorage energy) {
        ItemStack stack = items.getStackInSlot(slot);
        int perItem = feValue(stack.getItem());
        if (perItem <= 0) return;
        // An item is consumed only when its full value fits, so nothing is wasted on a nearly full
        // buffer. Not through receiveEnergy: its per-call cable limit is below one item's value.
        while (!stack.isEmpty() && energy.getMaxEnergyStored() - energy.getEnergyStored() >= perItem) {
            energy.setEnergy(energy.getEnergyStored() + perItem);
            // Shrinking the slot's stack directly changes the handler's contents without its
            // change callback.
            stack.shrink(1);
        }
        // Replaces the drained stack with the shared EMPTY stack in the slot.
        if (stack.isEmpty()) items.setStackInSlot(slot, ItemStack.EMPTY);
    }
}
