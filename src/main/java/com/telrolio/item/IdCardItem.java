/*
 * On the server, right-clicking an identity card reads the holder stored on the stack. If that
 * player is online, it sends the user an OpenIDCardPayload carrying a live profile snapshot of the
 * holder plus the stored identity. A blank card or an offline holder produces a gray action-bar
 * message instead. The client side only reports success. The tooltip shows the stored name, or
 * "Vierge" when the card is blank.
 */
package com.telrolio.item;

import com.telrolio.network.OpenIDCardPayload;
import com.telrolio.network.ProfileSnapshot;
import com.telrolio.server.city.Identity;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * La carte d'identite : clic droit pour la montrer. Son titulaire est dans le composant
 * d'identite ; sans lui, la carte est vierge.
 */
public class IdCardItem extends Item {

    public IdCardItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client this returns at once; all reading and sending happen on the server.
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        // A server-side player that is not a ServerPlayer is passed over untouched.
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.pass(stack);

        Optional<Identity> identity = Identity.read(stack);
        if (identity.isEmpty()) {
            // The true argument shows the message on the action bar, not in chat.
            sp.displayClientMessage(Component.literal("Carte vierge.").withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.consume(stack);
        }
        // The profile shown is the holder's, read live, so the holder must be online.
        ServerPlayer holder = sp.server.getPlayerList().getPlayer(identity.get().id());
        // This is null when no player with the stored UUID is on the server's player list.
        if (holder == null) {
            sp.displayClientMessage(Component.literal("Le titulaire n'est pas en ville.")
                    .withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.consume(stack);
        }
        // The packet goes only to the user, never to the holder.
        PacketDistributor.sendToPlayer(sp, new OpenIDCardPayload(ProfileSnapshot.of(holder), identity.get()));
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // Exactly one line is added, whether or not the card has a holder.
        tooltip.add(Identity.read(stack)
                .map(identity -> Component.literal(identity.name()).withStyle(ChatFormatting.GRAY))
                .orElse(Component.literal("Vierge").withStyle(ChatFormatting.DARK_GRAY)));
    }
}
