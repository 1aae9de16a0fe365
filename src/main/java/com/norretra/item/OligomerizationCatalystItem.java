/*
 * Shows a catalyst's remaining charges in its display name by passing the base name and the
 * CATALYST_USES count to a translation key.
 */
package com.norretra.item;

import com.norretra.registry.ModDataComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Catalyseur d'oligomérisation.
 * Le nom affiche les charges restantes via le component {@link ModDataComponents#CATALYST_USES}.
 */
public class OligomerizationCatalystItem extends Item {

    public OligomerizationCatalystItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Integer uses = stack.get(ModDataComponents.CATALYST_USES.get());
        // A stack without the component keeps the base name unchanged, while a stored 0 still uses
        // the charges format.
        if (uses == null) {
            return super.getName(stack);
        }
        return Component.translatable(
                "item.norretra.oligomerization_catalyst.charges", super.getName(stack), uses);
    }
}
