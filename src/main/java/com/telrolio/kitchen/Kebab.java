/*
 * Tracks how many cuts a kebab spit has left in an item component, and builds the spit stack that
 * remains after each cut.
 */
package com.telrolio.kitchen;

import com.telrolio.registry.RpComponents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public final class Kebab {

    public static final int SPIT_USES = 30;
    public static final int CUT_TICKS = 40;
    public static final int MEAT_PER_CUT = 1;

    public static int usesLeft(ItemStack spit) {
        var left = spit.get(RpComponents.SPIT_USES.get());
        // A spit with no component counts as fresh, with all 30 uses left.
        return left == null ? SPIT_USES : left;
    }

    public static ItemStack afterCut(ItemStack spit) {
        int left = usesLeft(spit) - 1;
        // With 1 use left the count reaches 0 and the spit is used up. Otherwise a copy carries
        // the lower count, for example 30 to 29, and the passed stack stays unchanged.
        if (left <= 0) return ItemStack.EMPTY;
        ItemStack used = spit.copy();
        used.set(RpComponents.SPIT_USES.get(), left);
        return used;
    }

    private Kebab() {
    }
}
