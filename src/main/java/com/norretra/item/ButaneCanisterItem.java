/*
 * Shows a canister's remaining charges in its display name by passing the plain name and the
 * CANISTER_USES count to a translation key.
 */
package com.norretra.item;

import com.norretra.registry.ModDataComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Canister de butane.
 * Le nom affiche les charges restantes via le component {@link ModDataComponents#CANISTER_USES}.
 */
public class ButaneCanisterItem extends Item {

    public ButaneCanisterItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Integer uses = stack.get(ModDataComponents.CANISTER_USES.get());
        // A stack without the component keeps the base name unchanged, while a stored 0 still uses
        // the charges format.
        if (uses == null) {
            return super.getName(stack);
        }
        return Component.translatable(
                "item.norretra.butane_canister.charges", super.getName(stack), uses);
    }
}
