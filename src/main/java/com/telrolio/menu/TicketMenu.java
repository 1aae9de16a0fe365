package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.server.Travel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The ticket picker, with no slots: the button id is the index of the chosen destination. From the
 * travel card the trip leaves at once; at the ticket machine ("borne") the destination is only
 * recorded, and the turnstile then lets the player through.
 */
public class TicketMenu extends AbstractContainerMenu {

    private final Player player;
    private final boolean immediate;
    private final List<Travel.Destination> offered;

    public TicketMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Arguments are read left to right, in the order write() put them.
        this(id, inv, buf.readBoolean(), read(buf));
    }

    public TicketMenu(int id, Inventory inv, boolean immediate, List<Travel.Destination> offered) {
        super(TelroLio.TICKET_MENU.get(), id);
        this.player = inv.player;
        this.immediate = immediate;
        // A fixed copy, so the indices the buttons send stay stable.
        this.offered = List.copyOf(offered);
    }

    /** The opener's extra data: the mode, then the destinations as a count and ordinals. */
    public static void write(RegistryFriendlyByteBuf buf, boolean immediate, List<Travel.Destination> offered) {
        buf.writeBoolean(immediate);
        buf.writeVarInt(offered.size());
        // Ordinals are mapped back through values(), so both sides need the same enum order.
        for (Travel.Destination destination : offered) buf.writeVarInt(destination.ordinal());
    }

    private static List<Travel.Destination> read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<Travel.Destination> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) out.add(Travel.Destination.values()[buf.readVarInt()]);
        return out;
    }

    public List<Travel.Destination> offered() {
        return offered;
    }

    public boolean isImmediate() {
        return immediate;
    }

    @Override
    public boolean clickMenuButton(Player who, int id) {
        // Only the offered destinations can be picked, so a forged id cannot reach another one.
        if (!(who instanceof ServerPlayer traveller) || id < 0 || id >= offered.size()) return false;
        // id is already known to be in range here.
        Travel.Destination destination = offered.get(id);
        // The menu closes before travel or recording, in both modes.
        traveller.closeContainer();
        if (immediate) {
            // With true, each message goes to the action bar, not to chat.
            Travel.go(traveller, destination, line -> traveller.displayClientMessage(line, true));
        } else {
            // The turnstile checks Travel.chosen; the departure punches the ticket.
            Travel.choose(traveller, destination);
            // Only the choice is recorded; no travel happens here.
            traveller.displayClientMessage(Component.literal("Billet : ").append(destination.label())
                    .append(". Passez le tourniquet.").withStyle(ChatFormatting.GREEN), true);
        }
        // true only for a valid destination from a server player.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player who, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player who) {
        // Only the player who opened it, and only while alive.
        return who == this.player && who.isAlive();
    }
}
