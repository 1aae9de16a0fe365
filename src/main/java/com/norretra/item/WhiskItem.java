package com.norretra.item;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Fouet — avec du budder non fouetté dans l'autre main, le fouette en budder de la même souche.
 */
public class WhiskItem extends Item implements HandComboItem {

    public WhiskItem(Properties properties) {
        super(properties);
    }

    /**
     * Consumes nothing and returns false unless the offhand holds unwhipped budder; each use turns
     * exactly one into budder.
     */
    @Override
    public boolean tryHandAction(ServerPlayer player) {
        ItemStack offhand = player.getOffhandItem();
        if (!offhand.is(NorreTra.UNWHIPPED_BUDDER.get())) {
            return false;
        }
        // The strain is read before shrinking, because shrinking the last one empties the stack.
        ItemStack budder = ModDataComponents.withStrain(
                new ItemStack(NorreTra.BUDDER.get()), ModDataComponents.getStrain(offhand));
        offhand.shrink(1);
        // With a full inventory the budder is dropped at the player rather than lost.
        if (!player.getInventory().add(budder)) {
            player.drop(budder, false);
        }
        return true;
    }
}
