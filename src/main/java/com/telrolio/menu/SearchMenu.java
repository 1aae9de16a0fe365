package com.telrolio.menu;

import com.telrolio.TelroLio;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A search (fouille): a read-only view of a copy of what the suspect carries. Nothing can be taken
 * or put, so nothing is duplicated and the suspect keeps their things.
 */
public class SearchMenu extends AbstractContainerMenu {

    /** 36 main and hotbar slots, 4 armour, 1 offhand, in the player inventory's own order. */
    public static final int SIZE = 41;
    public static final int GRID_X = 8;
    /** Main rows (inventory 9 to 35) start here; the hotbar sits below them, then armour and offhand. */
    public static final int GRID_Y = 18;
    /**
     * HOTBAR_Y is 76 and WORN_Y is 100: the three main rows, a gap, the hotbar, then a wider gap.
     */
    public static final int HOTBAR_Y = GRID_Y + 58;
    public static final int WORN_Y = HOTBAR_Y + 24;

    private final Player officer;
    private final String name;

    public SearchMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The client gets only the name; the copied items arrive through the slot sync.
        this(id, inventory, new SimpleContainer(SIZE), buf.readUtf());
    }

    public SearchMenu(int id, Inventory inventory, Container carried, String name) {
        super(TelroLio.SEARCH_MENU.get(), id);
        this.officer = inventory.player;
        this.name = name;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Container indices 9 to 35, so the main rows come first on screen, as in a normal
                // inventory.
                addSlot(new Seen(carried, col + row * 9 + 9, GRID_X + col * 18, GRID_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Indices 0 to 8, the hotbar, shown below the main rows.
            addSlot(new Seen(carried, col, GRID_X + col * 18, HOTBAR_Y));
        }
        // Armour (36 to 39) and offhand (40) on one row.
        for (int i = 36; i < SIZE; ++i) {
            // Indices 36 to 40 take columns 0 to 4.
            addSlot(new Seen(carried, i, GRID_X + (i - 36) * 18, WORN_Y));
        }
    }

    /** A copy of the suspect's inventory, taken now. */
    public static Container snapshot(ServerPlayer target) {
        SimpleContainer copy = new SimpleContainer(SIZE);
        Inventory carried = target.getInventory();
        // Stops at the smaller of the two sizes, so a shorter inventory leaves the remaining slots
        // empty.
        for (int i = 0; i < Math.min(SIZE, carried.getContainerSize()); i++) {
            // Each stack is copied, so the view never shares a stack with the suspect.
            copy.setItem(i, carried.getItem(i).copy());
        }
        return copy;
    }

    /** The suspect's name, for the screen. */
    public String name() {
        return name;
    }

    /** A slot that can be looked at only. */
    private static final class Seen extends Slot {
        Seen(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            // No taking or placing, and quickMoveStack does nothing, so the view cannot change.
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }

    @Override
    public ItemStack quickMoveStack(Player who, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player who) {
        // Only the officer who opened it keeps it open; there is no distance check.
        return who == this.officer && who.isAlive();
    }
}
