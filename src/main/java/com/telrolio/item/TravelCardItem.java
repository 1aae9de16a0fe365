/*
 * Opens the ticket menu when the card is used on the server outside the city, listing the
 * destinations Travel.available gives for that player. On the client, and for any player that is
 * not a ServerPlayer, the method only reports a result and opens nothing. Inside the city it shows
 * a red message and fails. The menu is built on the server and the same destination list is
 * written to the buffer for the client.
 */
package com.telrolio.item;

import com.telrolio.menu.TicketMenu;
import com.telrolio.server.Travel;
import com.telrolio.server.world.RpDimensions;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The travel card: right-click opens the ticket picker with the destinations
 * available to the player. Refused inside the city.
 */
public class TravelCardItem extends Item {

    public TravelCardItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack hand_ = player.getItemInHand(hand);
        // sidedSuccess picks its result from the side flag, so the client and the server each
        // answer without opening anything.
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.sidedSuccess(hand_, level.isClientSide());
        }
        if (RpDimensions.isCity(level)) {
            // The true flag shows the message above the hotbar instead of in chat.
            sp.displayClientMessage(
                    Component.translatable("message.telrolio.card_in_city").withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(hand_);
        }
        // Opens the ticket menu; the same destinations are sent to the client.
        sp.openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return Component.translatable("container.telrolio.ticket");
                    }

                    @Override
                    public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                        // The true flag here matches the one written to the buffer, so both sides
                        // build the menu with the same settings.
                        return new TicketMenu(id, inv, true, Travel.available(sp));
                    }
                },
                buf -> TicketMenu.write(buf, true, Travel.available(sp)));
        // consume marks the use as handled and returns the stack without shrinking it.
        return InteractionResultHolder.consume(hand_);
    }
}
