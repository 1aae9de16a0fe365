package com.telrolio.item;

import com.telrolio.menu.SacocheMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * La sacoche : clic droit pour l'ouvrir. Son contenu voyage avec elle ; portee, elle occupe la
 * case de sacoche de l'inventaire.
 */
public class SacocheItem extends Item {

    public SacocheItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; the server opens the menu and sends it across.
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.pass(stack);
        // The hand goes to the client, which finds the same satchel there.
        sp.openMenu(new SimpleMenuProvider(
                (id, inventory, who) -> new SacocheMenu(id, inventory, hand),
                stack.getHoverName()),
                buf -> buf.writeVarInt(hand.ordinal()));
        // Opening leaves the stack in hand as it is.
        return InteractionResultHolder.consume(stack);
    }
}
