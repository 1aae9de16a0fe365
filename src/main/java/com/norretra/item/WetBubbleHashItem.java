package com.norretra.item;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;

/**
 * Bubble hash humide, sortie de l'Ice-O-Lator : même tooltip que le bubble hash, et séché sur
 * l'étendoir ou au lyophilisateur.
 */
public class WetBubbleHashItem extends BubbleHashItem {

    public WetBubbleHashItem(Properties properties) {
        super(properties);
    }

    /**
     * The dried bubble hash of a wet stack: same count, strain, strains, mixed flag, micron and
     * extract type; only the wet age is dropped.
     */
    public static ItemStack dried(ItemStack wet) {
        // transmuteCopy carries the wet stack's data components over to the bubble hash item at
        // the same count, so only the wet age has to be removed afterwards.
        ItemStack dry = wet.transmuteCopy(NorreTra.BUBBLE_HASH.get(), wet.getCount());
        dry.remove(ModDataComponents.WET_AGE.get());
        return dry;
    }
}
