package com.norretra.item;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;

/**
 * Accès aux canisters de butane ({@link ButaneCanisterItem}).
 */
public final class ButaneCanisters {

    /** Nombre d'utilisations par canister plein. */
    public static final int MAX_USES = 20;

    private ButaneCanisters() {}

    /** Un canister plein : le stack + son component {@link ModDataComponents#CANISTER_USES}. */
    public static ItemStack makeCanister() {
        // Use this rather than a bare ItemStack. A stack without CANISTER_USES shows only its
        // plain name.
        ItemStack canister = new ItemStack(NorreTra.BUTANE_CANISTER.get());
        // A new canister starts at MAX_USES, which is 20 charges.
        canister.set(ModDataComponents.CANISTER_USES.get(), MAX_USES);
        return canister;
    }
}
