package com.telrolio.menu;

import com.telrolio.TelroLio;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * The satchel held in one hand, opened: one row of bag slots, then the inventory. The contents live
 * on the satchel itself and are written back on every change. A satchel never goes in a satchel,
 * and the one open cannot be picked up meanwhile.
 */
public class SacocheMenu extends AbstractContainerMenu {

    public static final int SLOTS = 9;
    public static final int BAG_Y = 18;
    public static final int INVENTORY_Y = 50;

    private final InteractionHand hand;
    private final ItemStack bag;

    public SacocheMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The int read here is the hand's ordinal within InteractionHand.values().
        this(id, inv, InteractionHand.values()[buf.readVarInt()]);
    }

    public SacocheMenu(int id, Inventory inv, InteractionHand hand) {
        super(TelroLio.SACOCHE_MENU.get(), id);
        this.hand = hand;
        // This is the held stack object itself, not a copy. stillValid compares by identity
        // against it.
        this.bag = inv.player.getItemInHand(hand);
        SimpleContainer contents = new SimpleContainer(SLOTS) {
            @Override
            public void setChanged() {
                super.setChanged();
                // Rewrites the whole container component from all nine slots on every change.
                bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(getItems()));
            }
        };
        // A satchel without the component opens with nine empty slots.
        bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(contents.getItems());

        for (int col = 0; col < SLOTS; ++col) {
            addSlot(new Slot(contents, col, 8 + col * 18, BAG_Y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Also enforced on shift-click, since moveItemStackTo only places where
                    // mayPlace allows.
                    return !stack.is(TelroLio.SACOCHE.get());
                }
            });
        }

        // The open satchel's own hotbar slot is locked; an offhand one is not shown at all.
        int locked = hand == InteractionHand.MAIN_HAND ? inv.selected : -1;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // With an offhand satchel, locked is -1, so no hotbar column is locked.
            addSlot(col != locked ? new Slot(inv, col, 8 + col * 18, INVENTORY_Y + 58)
                : new Slot(inv, col, 8 + col * 18, INVENTORY_Y + 58) {
                    @Override
                    public boolean mayPickup(Player player) {
                        return false;
                    }
                });
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes if the satchel left the hand, so its contents cannot be edited from elsewhere.
        return player.isAlive() && player.getItemInHand(hand) == bag;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Bag slots go to the inventory, hotbar first. Inventory items go into the bag slots only.
        if (index < SLOTS) {
            if (!this.moveItemStackTo(stack, SLOTS, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, SLOTS, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }
}
