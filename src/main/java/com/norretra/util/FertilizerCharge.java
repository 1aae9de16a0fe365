package com.norretra.util;

import com.norretra.NorreTra;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Turns nutrient fertilizer in an input slot into fertilizer charges.
 */
public final class FertilizerCharge {

    /** One item of nutrient fertilizer yields this many charges. */
    public static final int CHARGES_PER_ITEM = 16;

    private FertilizerCharge() {
    }

    /**
     * Moves nutrient fertilizer from {@code items}'s {@code slot} into charges, one item at a
     * time, until either the stack is exhausted or another item would exceed
     * {@code maxCharges}. The slot content is updated in place.
     *
     * @return the new charge level
     */
    public static int tryConvert(ItemStackHandler items, int slot, int currentCharges, int maxCharges) {
        ItemStack stack = items.getStackInSlot(slot);
        if (!stack.is(NorreTra.NUTRIENT_FERTILIZER.get())) {
            return currentCharges;
        }
        int charges = currentCharges;
        // Whole items only. Example: 10 charges with a max of 40 converts one item to 26, because
        // a second would reach 42.
        while (!stack.isEmpty() && charges + CHARGES_PER_ITEM <= maxCharges) {
            charges += CHARGES_PER_ITEM;
            stack.shrink(1);
        }
        // The slot is reset explicitly, so an exhausted stack is replaced rather than left as a
        // shrunk instance.
        if (stack.isEmpty()) {
            items.setStackInSlot(slot, ItemStack.EMPTY);
        }
        return charges;
    }
}
