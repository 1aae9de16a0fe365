/*
 * Toggles a restraint on another player when a police player right-clicks them with the cuffs. The
 * server checks that both sides are ServerPlayers, asks Police.refuse whether to deny, then flips
 * the state through Restraint and reports the new state with a sound and two messages.
 */
package com.telrolio.item;

import com.telrolio.server.police.Police;
import com.telrolio.server.police.Restraint;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Menottes. Un clic droit sur un joueur le menotte ; un second le libère.
 */
public class HandcuffsItem extends Item {

    public HandcuffsItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player,
                                                  LivingEntity interacted, InteractionHand hand) {
        // The client reports success so the arm swings; the cuffing itself happens only on the
        // server.
        if (player.level().isClientSide()) {
            return InteractionResult.sidedSuccess(true);
        }
        if (!(player instanceof ServerPlayer cop) || !(interacted instanceof ServerPlayer suspect)) {
            return InteractionResult.PASS;
        }

        // A present Optional carries the refusal text, which is shown in red on the cop's action
        // bar while the suspect is left untouched.
        var refusal = Police.refuse(cop);
        if (refusal.isPresent()) {
            cop.displayClientMessage(Component.literal(refusal.get()).withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        // toggleCuffs returns the state after the flip, and every sound and message below branches
        // on it: true plays the door-close sound and tells the suspect in chat, false plays the
        // door-open sound and reports a release.
        boolean nowCuffed = Restraint.toggleCuffs(suspect);
        suspect.level().playSound(null, suspect.blockPosition(),
                nowCuffed ? SoundEvents.IRON_DOOR_CLOSE : SoundEvents.IRON_DOOR_OPEN,
                SoundSource.PLAYERS, 0.7F, 1.8F);

        suspect.displayClientMessage(Component.literal(
                nowCuffed ? "Vous etes menotte." : "On vous a retire les menottes.")
                .withStyle(nowCuffed ? ChatFormatting.RED : ChatFormatting.GREEN), false);
        cop.displayClientMessage(Component.literal(
                suspect.getGameProfile().getName() + (nowCuffed ? " est menotte." : " est libere."))
                .withStyle(ChatFormatting.GREEN), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Clic droit sur un joueur : menotter / demenotter")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Un menotte ne peut plus se servir de ses mains")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
