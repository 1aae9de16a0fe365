/*
 * Handles the two-handed cutting action with a dry cannabis plant in the off hand. It plays the
 * cutting sound, consumes one plant, and gives 4 flowers, 3 branches and 2 leaves that all carry
 * the plant's strain. It then takes one point of durability from whatever is in the main hand.
 */
package com.norretra.item;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;
import com.norretra.registry.ModSounds;
import com.norretra.strain.StrainData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Pince — avec une plante sèche dans l'autre main, la découpe en fleurs / branches / feuilles
 * de sa souche, et s'use d'un point.
 */
public class PinceItem extends Item implements HandComboItem {

    private static final int FLOWER_COUNT = 4;
    private static final int BRANCH_COUNT = 3;
    private static final int LEAF_COUNT = 2;

    public PinceItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean tryHandAction(ServerPlayer player) {
        ItemStack offhand = player.getOffhandItem();
        // Returning false with no side effects tells the caller that no action took place.
        if (!offhand.is(NorreTra.DRY_CANNABIS_PLANT.get())) {
            return false;
        }

        player.level().playSound(
                null, player.blockPosition(), ModSounds.SECATEUR.get(),
                SoundSource.PLAYERS, 1.0f, 1.0f);

        // The strain is read before shrink so that it comes from the plant while the stack still
        // holds it.
        StrainData strain = ModDataComponents.getStrain(offhand);
        offhand.shrink(1);

        giveOrDrop(player, ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_FLOWER.get(), FLOWER_COUNT), strain));
        giveOrDrop(player, ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_BRANCH.get(), BRANCH_COUNT), strain));
        giveOrDrop(player, ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_LEAF.get(), LEAF_COUNT), strain));

        // Damage is applied after the outputs are handed over, so breaking the item cannot stop
        // the harvest.
        player.getMainHandItem().hurtAndBreak(1, player, LivingEntity.getSlotForHand(InteractionHand.MAIN_HAND));
        return true;
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // Output that does not fit in the inventory is dropped into the world instead of being
        // lost.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
