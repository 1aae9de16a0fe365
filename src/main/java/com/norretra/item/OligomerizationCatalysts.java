package com.norretra.item;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;

/**
 * Accès aux catalyseurs d'oligomérisation ({@link OligomerizationCatalystItem}).
 */
public final class OligomerizationCatalysts {

    /** Nombre d'utilisations par catalyseur plein. */
    public static final int MAX_USES = 16;

    private OligomerizationCatalysts() {}

    /** Un catalyseur plein : le stack + son component {@link ModDataComponents#CATALYST_USES}. */
    public static ItemStack makeCatalyst() {
        // Use this rather than a bare ItemStack, or the name shows no charge count.
        ItemStack canister = new ItemStack(NorreTra.OLIGOMERIZATION_CATALYST.get());
        // A new catalyst starts at MAX_USES, which is 16 charges.
        canister.set(ModDataComponents.CATALYST_USES.get(), MAX_USES);
        return canister;
    }
}
