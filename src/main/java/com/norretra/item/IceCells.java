package com.norretra.item;

import com.norretra.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;

/**
 * Accès à la durée de vie des cellules de glace ({@link IceCellItem}).
 */
public final class IceCells {

    /** Durée de vie d'une cellule pleine : 60 min. */
    public static final int LIFETIME_TICKS = 72000;

    /** Intervalle de drainage, en ticks. */
    public static final int DRAIN_INTERVAL = 20;

    private IceCells() {}

    /** Ticks restants d'une cellule — pleine si le component manque, bornés à 0 en dessous. */
    public static int remaining(ItemStack cell) {
        Integer ticks = cell.get(ModDataComponents.CELL_TICKS.get());
        // A missing component counts as a full cell. Negative stored values read as 0.
        return ticks == null ? LIFETIME_TICKS : Math.max(0, ticks);
    }

    /** Entame la cellule de {@code ticks} ; true si elle est fondue entièrement (→ vide). */
    public static boolean drain(ItemStack cell, int ticks) {
        // The drain is measured from the clamped remaining value, so an absent component drains
        // from a full 72000 ticks.
        int left = remaining(cell) - ticks;
        if (left <= 0) {
            // The count is stored as 0, never negative, once the cell melts.
            cell.set(ModDataComponents.CELL_TICKS.get(), 0);
            return true;
        }
        cell.set(ModDataComponents.CELL_TICKS.get(), left);
        return false;
    }
}
