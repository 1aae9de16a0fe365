// Stand-in for Minecraft's ItemContainerContents: the stacks stored inside an item (bags, shulker boxes).
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * Saves a flat list with empty maps for empty slots; Minecraft saves only filled slots, each
     * with its slot index and item.
     */
    public static final Codec<ItemContainerContents> CODEC =
            ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::new, c -> c.items);

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items.stream().map(ItemStack::copy).toList();
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size();
        while (last > 0 && items.get(last - 1).isEmpty()) {
            last--;
        }
        return last == 0 ? EMPTY : new ItemContainerContents(new ArrayList<>(items.subList(0, last)));
    }

    /** Copies the stored stacks into {@code list} from slot 0; the rest of the list is emptied. */
    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
        }
    }

    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }

    public Stream<ItemStack> nonEmptyStream() {
        return stream().filter(s -> !s.isEmpty());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), other.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
