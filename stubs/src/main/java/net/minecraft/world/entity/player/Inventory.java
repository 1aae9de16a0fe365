// Stand-in for Minecraft's Inventory: a player's 36 main slots (0-8 hotbar), 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Container slots 0-35 are the main items, 36-39 the armour and 40 the off hand. add tops up
 * matching part stacks (the selected slot, then the off hand, then the main slots) before it fills
 * free main slots. Unlike the game, add does not swallow the whole stack for creative players, and
 * setChanged counts no changes. stillValid asks whether the owning player is alive, where the
 * game's checks the distance to the inventory's owner.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (List<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    public void removeItem(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.EMPTY);
                    return;
                }
            }
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.player && player.isAlive();
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private int slotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpace(getSelected(), stack)) {
            return selected;
        }
        if (hasRemainingSpace(offhand.get(0), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpace(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpace(ItemStack into, ItemStack stack) {
        return !into.isEmpty() && ItemStack.isSameItemSameComponents(into, stack) && into.isStackable()
                && into.getCount() < into.getMaxStackSize();
    }

    /** Moves as much of {@code stack} in as fits (it shrinks); true when all of it went in. */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (slot >= 0) {
            if (getItem(slot).isEmpty()) {
                setItem(slot, stack.copyAndClear());
                return true;
            }
            return false;
        }
        while (!stack.isEmpty()) {
            int target = slotWithRemainingSpace(stack);
            if (target >= 0) {
                ItemStack into = getItem(target);
                int moved = Math.min(stack.getCount(), into.getMaxStackSize() - into.getCount());
                into.grow(moved);
                stack.shrink(moved);
                continue;
            }
            int free = getFreeSlot();
            if (free < 0) {
                return false;
            }
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.split(moved));
        }
        return true;
    }

    /** Adds the stack, dropping what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    public boolean contains(ItemStack stack) {
        return contains(s -> !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack));
    }

    public boolean contains(TagKey<Item> tag) {
        return contains(s -> !s.isEmpty() && s.is(tag));
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (List<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (predicate.test(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.is(item)) {
                n += s.getCount();
            }
        }
        return n;
    }
}
