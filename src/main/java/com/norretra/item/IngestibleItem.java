/*
 * Food or drink item whose effects scale with a potency fixed at construction and depend on the
 * strain type stored on the stack. Using it starts a 32-tick use. When the use finishes, effects
 * are applied on the server only, then one item is removed unless the player is in creative mode,
 * and a drink hands back a glass bottle.
 */
package com.norretra.item;

import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Item de consommation (mangeable / buvable). Son amplificateur dépend de sa puissance.
 */
public class IngestibleItem extends Item {

    /**
     * Potency sets the amplifier through amp = min(2, potency - 1), so potency 1 gives level I, 2
     * gives level II, and 3 or more gives level III.
     */
    private final int potency;
    private final boolean drink;

    public IngestibleItem(Properties properties, int potency, boolean drink) {
        super(properties);
        this.potency = potency;
        this.drink = drink;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return drink ? UseAnim.DRINK : UseAnim.EAT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide() && entity instanceof Player player) {
            applyEffects(player, ModDataComponents.getStrain(stack));
        }
        // Creative players keep the stack untouched and get no bottle.
        if (entity instanceof Player player && player.getAbilities().instabuild) {
            return stack;
        }
        stack.shrink(1);
        if (drink && entity instanceof Player player) {
            ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
            // When the last drink is used up, the bottle replaces the emptied stack in hand.
            // Otherwise the bottle is added to the inventory, or dropped into the world if it does
            // not fit.
            if (stack.isEmpty()) {
                return bottle;
            }
            if (!player.getInventory().add(bottle)) {
                player.drop(bottle, false);
            }
        }
        return stack;
    }

    private void applyEffects(Player player, StrainData strain) {
        int dur = 1200; // 1 min
        int amp = Math.min(2, potency - 1);
        switch (strain.type()) {
            case SATIVA -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, dur, amp));
                player.addEffect(new MobEffectInstance(MobEffects.JUMP, dur, amp));
                if (potency >= 3) {
                    player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, dur, amp));
                }
            }
            case INDICA -> {
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, dur, amp));
                // Resistance is capped at amplifier 1, which is level II, even when the other
                // effects reach level III.
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, dur, Math.min(1, amp)));
                if (potency >= 2) {
                    player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, dur, amp));
                }
            }
            default -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, dur, 0));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, dur, 0));
            }
        }
    }
}
