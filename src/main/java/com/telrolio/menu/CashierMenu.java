/*
 * Menu for a till block entity: up to three order-place slots from the handler the till returns
 * for this player's UUID, followed by the player's inventory. The network constructor reads the
 * till's position from the buffer, and both paths resolve the block entity there, throwing if none
 * exists. Slot visibility and packing follow the till's restaurant through usesPlace. The validate
 * button passes the order to the till on the server.
 */
package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.CashierBlockEntity;
import com.telrolio.kitchen.Order;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

public class CashierMenu extends AbstractContainerMenu {

    /** Button id that validates the order. */
    public static final int BUTTON_VALIDATE = 0;

    public static final int SLOT_X = 44;
    public static final int SLOT_Y = 64;
    public static final int SLOT_PITCH = 30;
    public static final int INVENTORY_Y = 118;

    private final CashierBlockEntity till;

    public CashierMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos());
    }

    public CashierMenu(int id, Inventory inv, BlockPos pos) {
        super(TelroLio.CASHIER_MENU.get(), id);
        this.till = resolve(inv, pos);
        UUID cook = inv.player.getUUID();

        // One slot per place; unused places are hidden and the rest packed into columns.
        for (int slot = 0; slot < 3; slot++) {
            // This copies the loop counter because the anonymous slot below can only capture an
            // effectively final local.
            int place = slot;
            // The x position uses the packed column, not the place number. In PIZZERIA, place 2
            // has only place 0 in use before it, so it gets column 1 at x 44 + 30 + 1 = 75.
            addSlot(new SlotItemHandler(till.handlerFor(cook), slot,
                SLOT_X + placeColumn(till, slot) * SLOT_PITCH + 1, SLOT_Y + 1) {
                @Override
                public boolean isActive() {
                    return till.restaurant().usesPlace(place);
                }
            });
        }

        // Menu indexes 3 to 29 hold inventory slots 9 to 35, and indexes 30 to 38 hold hotbar
        // slots 0 to 8. quickMoveStack relies on this split through counterEnd.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, INVENTORY_Y + 58));
        }
    }

    private static CashierBlockEntity resolve(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof CashierBlockEntity till) return till;
        throw new IllegalStateException("No till at " + pos);
    }

    public Optional<Order> order() {
        return till.displayedOrder();
    }

    public boolean usesPlace(int place) {
        return till.restaurant().usesPlace(place);
    }

    /** The column this place's slot was given, which is not simply the place's number. */
    public int placeColumn(int place) {
        return placeColumn(till, place);
    }

    /** How many of the places before it this till actually uses. */
    private static int placeColumn(CashierBlockEntity till, int place) {
        int column = 0;
        for (int before = 0; before < place; ++before) {
            if (till.restaurant().usesPlace(before)) column++;
        }
        return column;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only a ServerPlayer triggers validate; any other id or player returns false.
        if (id == BUTTON_VALIDATE && player instanceof ServerPlayer server) {
            till.validate(server);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        if (till.isRemoved()) return false;
        // A squared distance of 64 keeps the menu open within 8 blocks of the till's centre.
        return player.distanceToSqr(
            till.getBlockPos().getX() + 0.5,
            till.getBlockPos().getY() + 0.5,
            till.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        int counterEnd = 3;
        if (index < counterEnd) {
            // Moves till stacks into the inventory, filling from the end so the hotbar comes
            // first. Inventory stacks go into the first free till slot. Hidden slots are skipped,
            // since each move is checked against isActive.
            if (!this.moveItemStackTo(stack, counterEnd, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // Each active till slot in turn is offered what is left of the stack, and moved
            // records whether any of them took something.
            boolean moved = false;
            for (int i = 0; i < counterEnd; ++i) {
                if (this.slots.get(i).isActive() && this.moveItemStackTo(stack, i, i + 1, false)) moved = true;
            }
            if (!moved) return ItemStack.EMPTY;
        }

        // stack is the slot's live item, shrunk in place by moveItemStackTo. An emptied slot is
        // cleared and a partly moved one is only marked changed, while the returned copy shows
        // what was there before.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }
}
