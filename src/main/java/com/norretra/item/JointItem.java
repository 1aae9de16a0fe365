/*
 * Smokable joint whose effects come from the strain type on the stack and the potency marked on
 * it. That potency is read through JointPotency.marked, so it stays within 1 to 4. A use lasts
 * USE_TICKS; when it finishes, the server applies buffs plus nausea and a magic damage hit, then
 * removes one joint unless the player is in creative mode. The tooltip shows the same marked
 * potency as a row of plus signs.
 */
package com.norretra.item;

import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Joint — ses effets dépendent de la souche et de la puissance marquée sur le stack
 * ({@link JointPotency}).
 */
public class JointItem extends Item {

    /** Durée d'une taffe, en ticks. */
    private static final int USE_TICKS = 32;

    public JointItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.TOOT_HORN;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_TICKS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide() && entity instanceof Player player) {
            applyEffects(player, ModDataComponents.getStrain(stack), JointPotency.marked(stack));
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        // On the client, nothing is applied or consumed here and the stack is returned as is.
        return stack;
    }

    private static void applyEffects(Player player, StrainData strain, int potency) {
        // For potency 1 to 4, duration runs from 1200 to 3000 ticks, blur from 140 to 320 ticks,
        // and extra damage from 0 to 3. For example, potency 3 gives 2400 ticks, amplifier 1, 260
        // ticks of nausea and 2 extra damage.
        int duration = 600 * (potency + 1); // 1 min → 2 min 30
        int strong = potency >= 3 ? 1 : 0;  // niveau II à partir de la puissance 3
        int blur = 80 + 60 * potency;       // 7 s → 16 s
        float price = potency - 1;          // dégâts supplémentaires selon la puissance
        switch (strain.type()) {
            case SATIVA -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, strong));
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, duration, strong));
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, blur, 0));
                hurt(player, 2f + price);
            }
            case INDICA -> {
                // Indica buffs start one level higher than the other types: level II at potency 1
                // and 2, and level III from potency 3. Slowness lasts 260 to 440 ticks, and nausea
                // lasts 40 ticks longer than blur.
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, 1 + strong));
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, duration, 1 + strong));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200 + 60 * potency, strong));
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, blur + 40, 0));
                // Base damage is 2 for sativa, 4 for indica and 3 otherwise, so a potency 4 indica
                // puff deals 7.
                hurt(player, 4f + price);
            }
            default -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, strong));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, strong));
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, blur, 0));
                hurt(player, 3f + price);
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // The label prefix is literal text, not a translation key, so it reads the same in every
        // language.
        lines.add(Component.literal("Puissance : ").withStyle(ChatFormatting.GRAY)
                .append(JointPotency.label(JointPotency.marked(stack))));
    }

    /** Dégâts magiques infligés par une taffe. */
    private static void hurt(Player player, float amount) {
        player.hurt(player.damageSources().magic(), amount);
    }
}
