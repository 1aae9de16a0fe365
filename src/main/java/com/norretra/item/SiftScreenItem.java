package com.norretra.item;

import com.norretra.registry.ModDataComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Tamis : le nom affiche la maille en microns, la barre de durabilité les utilisations
 * restantes ({@link SiftScreens}).
 */
public class SiftScreenItem extends Item {

    public SiftScreenItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        // A screen without MICRON, such as the creative-tab one, keeps the plain name.
        Integer micron = stack.get(ModDataComponents.MICRON.get());
        if (micron == null) {
            return super.getName(stack);
        }
        return Component.translatable("item.norretra.sift_screen.micron", super.getName(stack), micron);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar stays hidden on a screen with full uses, or with no uses component, because both
        // count as MAX_USES.
        return SiftScreens.remaining(stack) < SiftScreens.MAX_USES;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 pixels at full. For example, 32 of 64 uses gives 6.5, which rounds to 7.
        return Math.round(13f * SiftScreens.remaining(stack) / SiftScreens.MAX_USES);
    }
}
