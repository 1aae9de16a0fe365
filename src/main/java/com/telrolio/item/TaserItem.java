/*
 * Fires a TaserDart along a police player's view and puts the item on cooldown; the dart, not this
 * item, handles whatever it hits. Server-side use checks Police.refuse, spawns the dart, plays the
 * shot sound and starts the cooldown, in that order.
 */
package com.telrolio.item;

import com.telrolio.entity.TaserDart;
import com.telrolio.server.police.Police;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Le Taser ne touche rien lui-même : il tire une {@link TaserDart}.
 */
public class TaserItem extends Item {

    /**
     * Cooldown in game ticks: 60 ticks is three seconds at the normal 20 ticks per second.
     */
    private static final int COOLDOWN = 60;
    /**
     * Launch velocity passed to shootFromRotation, where 0.4 is the spread.
     */
    private static final float SPEED = 2.4F;

    public TaserItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        if (!(player instanceof ServerPlayer cop)) return InteractionResultHolder.pass(stack);

        var refusal = Police.refuse(cop);
        // A refusal spawns no dart and starts no cooldown, so the cop can retry at once.
        if (refusal.isPresent()) {
            cop.displayClientMessage(net.minecraft.network.chat.Component
                    .literal(refusal.get()).withStyle(net.minecraft.ChatFormatting.RED), true);
            return InteractionResultHolder.consume(stack);
        }

        TaserDart dart = new TaserDart(level, cop);
        // La fléchette porte une copie unitaire de l'objet.
        dart.setItem(stack.copyWithCount(1));
        // Aim comes from the cop's pitch and yaw with no extra offset; the dart is aimed before
        // addFreshEntity so it enters the world already moving.
        dart.shootFromRotation(cop, cop.getXRot(), cop.getYRot(), 0.0F, SPEED, 0.4F);
        level.addFreshEntity(dart);

        level.playSound(null, cop.blockPosition(), SoundEvents.CROSSBOW_SHOOT,
                SoundSource.PLAYERS, 0.6F, 1.8F);
        // Item cooldowns are keyed on the item type, so every taser the cop carries waits
        // together; this method does not shrink the stack.
        cop.getCooldowns().addCooldown(this, COOLDOWN);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Immobilise 5 secondes. Ne blesse pas.")
                .withStyle(ChatFormatting.GRAY));
    }
}
