package com.norretra.util;

import mekanism.api.Upgrade;
import mekanism.common.item.interfaces.IUpgradeItem;

import net.minecraft.world.item.ItemStack;

/**
 * Helpers for Mekanism upgrades in machine slots: which upgrade a stack holds, whether it is
 * one the machines use (speed or energy), and how much it scales.
 */
public final class UpgradeUtils {

    /** Linear curve: each level takes 0.1 off the multiplier, down to a floor of 0.2. */
    private static final float PER_LEVEL = 0.1f;
    private static final float FLOOR = 0.2f;

    private UpgradeUtils() {
    }

    /** null when the stack isn't an upgrade item. */
    public static Upgrade getUpgradeType(ItemStack stack) {
        if (!stack.isEmpty() && stack.getItem() instanceof IUpgradeItem upgradeItem) {
            // The upgrade item decides the type from the stack, so one item class can yield
            // different upgrades.
            return upgradeItem.getUpgradeType(stack);
        }
        return null;
    }

    public static boolean isRelevant(Upgrade upgrade) {
        // Only speed and energy count; every other upgrade, and null, is ignored.
        return upgrade == Upgrade.SPEED || upgrade == Upgrade.ENERGY;
    }

    /** Multiplier for the given upgrade level; 1.0 for no upgrades. */
    public static float multiplierFor(int level) {
        if (level <= 0) return 1.0f;
        // Level 3 gives 0.7; levels 8 and above all give the 0.2 floor.
        return Math.max(FLOOR, 1.0f - PER_LEVEL * level);
    }
}
