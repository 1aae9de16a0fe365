package com.norretra.item;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Accès aux tamis ({@link SiftScreenItem}) : maille en microns et utilisations restantes.
 */
public final class SiftScreens {

    /** Utilisations d'un tamis neuf. */
    public static final int MAX_USES = 64;

    private SiftScreens() {}

    /** Utilisations restantes — neuf si le component manque. */
    public static int remaining(ItemStack screen) {
        // A missing uses component counts as a new screen with 64 uses.
        return screen.getOrDefault(ModDataComponents.SCREEN_USES.get(), MAX_USES);
    }

    /** La maille que donne l'objet central du tisseur, 0 si ce n'est pas une maille. */
    public static int micronFor(ItemStack mesh) {
        // A worn screen is rewoven at its own micron. The fibers and paper give the coarse
        // (yield 3), medium (yield 2) and fine (yield 1) grades of the sift machines.
        if (mesh.is(NorreTra.SIFT_SCREEN.get())) {
            // A worn screen without MICRON gives 0, the same as an item that is not a mesh.
            return mesh.getOrDefault(ModDataComponents.MICRON.get(), 0);
        }
        if (mesh.is(NorreTra.HEMP_FIBER.get())) return 220;
        if (mesh.is(NorreTra.COCO_FIBER.get())) return 120;
        if (mesh.is(Items.PAPER)) return 73;
        // 0 is the value for anything that is not a mesh.
        return 0;
    }

    /** Un tamis neuf de cette maille. */
    public static ItemStack makeScreen(int micron) {
        ItemStack screen = new ItemStack(NorreTra.SIFT_SCREEN.get());
        // Both components are set, so the name shows the micron and the bar stays hidden until the
        // first use.
        screen.set(ModDataComponents.MICRON.get(), micron);
        screen.set(ModDataComponents.SCREEN_USES.get(), MAX_USES);
        return screen;
    }
}
