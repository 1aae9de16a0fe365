/*
 * Pins another player for a set time when a police player right-clicks them, using up one serflex
 * each time it works. After the side, type and Police.refuse checks, Restraint.pin takes its
 * duration from Restraint.serflexSeconds, one item leaves the stack, and a sound and a message to
 * the cop follow.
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
 * Serflex : immobilise temporairement un joueur. Chaque lien est consommé à
 * l'usage.
 */
public class SerflexItem extends Item {

    public SerflexItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player,
                                                  LivingEntity interacted, InteractionHand hand) {
        // The client only reports success; pinning happens on the server.
        if (player.level().isClientSide()) return InteractionResult.sidedSuccess(true);
        if (!(player instanceof ServerPlayer cop) || !(interacted instanceof ServerPlayer suspect)) {
            return InteractionResult.PASS;
        }
        var refusal = Police.refuse(cop);
        // A refusal returns before the stack shrinks, so a denied attempt keeps the serflex.
        if (refusal.isPresent()) {
            cop.displayClientMessage(Component.literal(refusal.get()).withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        Restraint.pin(suspect, Restraint.serflexSeconds());
        // Shrinking by one empties the slot when it held the last serflex; a stack of 5 drops to
        // 4.
        stack.shrink(1);
        // Passing null as the player sends the sound at the suspect's position to everyone nearby.
        suspect.level().playSound(null, suspect.blockPosition(),
                SoundEvents.LEASH_KNOT_PLACE, SoundSource.PLAYERS, 0.8F, 1.4F);
        cop.displayClientMessage(Component.literal(
                suspect.getGameProfile().getName() + " est entrave pour trois minutes.")
                .withStyle(ChatFormatting.GREEN), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Clic droit sur un joueur : immobilise 3 minutes")
                .withStyle(ChatFormatting.GRAY));
    }
}
