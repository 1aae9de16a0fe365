package com.norretra.item;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Cellule de glace — ses ticks restants sont lus via {@link IceCells}. Le nom affiche les
 * minutes restantes, la barre de durabilité suit la même vie.
 */
public class IceCellItem extends Item {

    public IceCellItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        // Integer division rounds down, so a cell with 1199 ticks left shows 0 minutes.
        int minutes = IceCells.remaining(stack) / 1200; // 1200 ticks = 1 min
        return Component.translatable(
                "item.norretra.ice_cell.remaining", super.getName(stack), minutes);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // A full cell, including one with no component, shows no bar.
        return IceCells.remaining(stack) < IceCells.LIFETIME_TICKS;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The 13-pixel bar is scaled to the remaining life. For example, 36000 of 72000 ticks
        // gives 6.5, which rounds to 7.
        return Math.round(13f * IceCells.remaining(stack) / IceCells.LIFETIME_TICKS);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        float frac = (float) IceCells.remaining(stack) / IceCells.LIFETIME_TICKS;
        // The hue runs from 0 (red) for an empty cell up to 0.55 for a full one.
        return Mth.hsvToRgb(0.55f * frac, 0.7f, 0.95f); // rouge (vide) → bleu (pleine)
    }
}
