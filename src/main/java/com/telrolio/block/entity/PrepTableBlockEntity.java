/*
 * Keeps a separate nine-slot item grid for each cook at a table, keyed by UUID and created on
 * first access, so cooks sharing the block never share items. grid and consumeOneOfEach read and
 * spend one cook's grid, dropContents empties all of them, and the save and load pair round-trips
 * the map as a list of cook entries.
 */
package com.telrolio.block.entity;

import com.telrolio.TelroLio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The prep grid, one per cook, so that cooks sharing a table do not see or
 * take each other's items.
 */
public class PrepTableBlockEntity extends BlockEntity {

    public static final int WIDTH = 3;
    public static final int HEIGHT = 3;
    /**
     * Nine slots, indices 0..8.
     */
    public static final int SLOTS = WIDTH * HEIGHT;

    /**
     * Entries are added by handlerFor and only removed all at once when loading.
     */
    private final Map<UUID, ItemStackHandler> grids = new HashMap<>();

    public PrepTableBlockEntity(BlockPos pos, BlockState state) {
        super(TelroLio.PREP_TABLE_BE.get(), pos, state);
    }

    public ItemStackHandler handlerFor(UUID cook) {
        // Any lookup, even grid for a cook who has placed nothing, creates and keeps an empty grid
        // that is then saved.
        return this.grids.computeIfAbsent(cook, u -> new ItemStackHandler(SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                // Changes only mark the block for saving; no block update is sent from here.
                setChanged();
            }
        });
    }

    /** This cook's grid, in 3x3 grid order. */
    public List<ItemStack> grid(UUID cook) {
        ItemStackHandler items = handlerFor(cook);
        List<ItemStack> out = new ArrayList<>(SLOTS);
        // Empty slots stay in the list as empty stacks, so it always has nine entries in slot
        // order.
        for (int i = 0; i < SLOTS; i++) {
            out.add(items.getStackInSlot(i));
        }
        return out;
    }

    /** Takes one item from every non-empty slot of this cook's grid. */
    public void consumeOneOfEach(UUID cook) {
        ItemStackHandler items = handlerFor(cook);
        for (int i = 0; i < SLOTS; i++) {
            // Example: slots holding 3, 1 and nothing become 2, empty and nothing; empty slots are
            // skipped.
            if (!items.getStackInSlot(i).isEmpty()) {
                items.extractItem(i, 1, false);
            }
        }
    }

    /** The table is gone: every cook's grid is dropped. */
    public void dropContents(Consumer<ItemStack> drop) {
        for (ItemStackHandler items : this.grids.values()) for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = items.getStackInSlot(i);
            if (!stack.isEmpty()) drop.accept(stack);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        this.grids.forEach((cook, items) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Cook", cook);
            entry.put("Items", items.serializeNBT(registries));
            list.add(entry);
        });
        tag.put("Grids", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Cleared first, so cooks missing from the saved list lose their grid rather than keeping
        // stale items.
        this.grids.clear();
        ListTag list = tag.getList("Grids", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // handlerFor recreates the grid with its save hook before its items are filled in.
            handlerFor(entry.getUUID("Cook")).deserializeNBT(registries, entry.getCompound("Items"));
        }
    }
}
