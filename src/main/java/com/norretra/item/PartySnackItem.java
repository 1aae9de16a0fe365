/*
 * Makes an edible item that works without a food component. use starts the item-use action. Once
 * the 32-tick use finishes, finishUsingItem feeds the player the nutrition and saturation from the
 * constructor on the server. It then reads the strain from the stack and adds two level-I effects,
 * chosen by strain type, each lasting effectTicks. One item is used up unless the player is in
 * creative mode.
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
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Gâteau, cookie ou bonbon : nourrit, puis donne les effets de sa souche pendant
 * {@code effectTicks}.
 */
public class PartySnackItem extends Item {

    private final int effectTicks;
    private final int nutrition;
    private final float saturationModifier;

    public PartySnackItem(Properties properties, int effectTicks, int nutrition, float saturationModifier) {
        super(properties);
        this.effectTicks = effectTicks;
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 32 ticks is 1.6 seconds at 20 ticks per second.
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The properties carry no food component, so the snack starts its own eating.
        player.startUsingItem(hand);
        // Returning consume with the held stack tells the game the use began. The stack itself
        // only changes later, in finishUsingItem.
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Hunger and effects are applied on the server only, and non-player entities get neither.
        if (!level.isClientSide() && entity instanceof Player player) {
            player.getFoodData().eat(nutrition, saturationModifier);
            applyEffects(player, ModDataComponents.getStrain(stack));
        }
        // A player with instabuild (creative) keeps the full stack.
        if (entity instanceof Player player && player.getAbilities().instabuild) {
            return stack;
        }
        // This runs on both sides and for any living entity. For example, a stack of 1 becomes
        // empty, and that empty stack is what gets returned.
        stack.shrink(1);
        return stack;
    }

    /**
     * Both effects use amplifier 0 (level I) and the same duration. For example, with effectTicks
     * = 600 a sativa snack gives 30 seconds each of Speed and Jump Boost.
     */
    private void applyEffects(Player player, StrainData strain) {
        switch (strain.type()) {
            case SATIVA -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, effectTicks, 0));
                player.addEffect(new MobEffectInstance(MobEffects.JUMP, effectTicks, 0));
            }
            case INDICA -> {
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, effectTicks, 0));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, effectTicks, 0));
            }
            // Every type other than SATIVA and INDICA gets this mix of Speed and Regeneration.
            default -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, effectTicks, 0));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, effectTicks, 0));
            }
        }
    }
}
