/*
 * Opens the phone screen on the client with a snapshot of reachable players and the current call.
 * use only routes server-side clicks to open, which is public and static so it works without the
 * item; open reads call state from Phones and ships it in one OpenPhonePayload.
 */
package com.telrolio.item;

import com.telrolio.network.OpenPhonePayload;
import com.telrolio.server.city.Phones;

import java.util.ArrayList;
import java.util.List;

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
 * Téléphone : l'appareil ouvre un annuaire des joueurs joignables et indique
 * l'appel en cours.
 */
public class PhoneItem extends Item {

    public PhoneItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; the directory is built from server state.
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        if (!(player instanceof ServerPlayer caller)) return InteractionResultHolder.pass(stack);
        open(caller);
        return InteractionResultHolder.consume(stack);
    }

    /** Rafraîchit l'annuaire et ouvre l'appareil chez le joueur. */
    public static void open(ServerPlayer player) {
        List<String> contacts = new ArrayList<>();
        // Each contact is encoded as UUID, name and occupe or libre joined by pipes, with the busy
        // check made on that contact's UUID.
        for (ServerPlayer other : Phones.directory(player)) {
            contacts.add(String.join("|", other.getUUID().toString(),
                    other.getGameProfile().getName(),
                    Phones.busy(other.getUUID()) ? "occupe" : "libre"));
        }
        // The peer's name is resolved through the server's online player list; an empty string
        // means either no call or a peer who is no longer online.
        String inCall = Phones.peer(player.getUUID())
                .map(peer -> {
                    ServerPlayer p = player.server.getPlayerList().getPlayer(peer);
                    return p == null ? "" : p.getGameProfile().getName();
                })
                .orElse("");
        PacketDistributor.sendToPlayer(player, new OpenPhonePayload(contacts, inCall));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Appeler et ecrire aux gens en ville")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Gardez-le en main pendant l'appel pour parler")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
