// Stand-in for Minecraft's InventoryMenu: the player's own menu (armour 5-8, main 9-35, hotbar 36-44, off hand 45).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int INV_SLOT_START = 9;
    public static final int INV_SLOT_END = 36;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;

    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        // Slots 0-4 are plain storage in this stub, unlike Minecraft, where slot 0 is the crafting
        // result and slots 1-4 the 2x2 grid.
        SimpleContainer crafting = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) {
            addSlot(new Slot(crafting, i, 0, 0));
        }
        for (int i = 0; i < 4; i++) {
            // These armour slots accept any item, unlike Minecraft's, which take only gear for
            // that body slot.
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index >= INV_SLOT_START && index < INV_SLOT_END
                ? moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false)
                : moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }
}
