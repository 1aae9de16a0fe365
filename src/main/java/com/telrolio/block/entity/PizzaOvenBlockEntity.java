/*
 * Runs a wood-fired oven whose fuel is shared by the whole block, while every cook, keyed by UUID,
 * gets a private stone of four single-item places with its own per-place tick counters. serverTick
 * first burns or refills fuel, then, only while lit, advances every stone's places against stage
 * and swaps in the result of finish, so raw pizza bakes and a baked pizza left in burns away. Item
 * handlers restart a place's counter on any change through progressOf, and changes go through
 * sync, which saves and pushes the full state to clients. saveAdditional and loadAdditional store
 * the stones as a list keyed by cook.
 */
package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.Cook;
import com.telrolio.kitchen.Dish;
import com.telrolio.kitchen.DishComposition;
import com.telrolio.kitchen.Ingredient;
import com.telrolio.kitchen.KitchenItems;
import com.telrolio.registry.RpComponents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The pizza oven: one shared fuel slot and, per cook, a stone of four places.
 *
 * While it is lit ({@link #burnTicks}) every filled place of every stone cooks
 * in parallel.
 */
public class PizzaOvenBlockEntity extends BlockEntity {

    /**
     * Places are slots 0..3 and the fuel slot index equals PLACES, so each stone's handler has
     * five slots with the fuel one last.
     */
    public static final int PLACES = 4;
    public static final int SLOT_FUEL = PLACES;
    public static final int SLOTS = PLACES + 1;

    /** Ticks a single log keeps the oven lit (30 s). */
    public static final int TICKS_PER_LOG = 600;

    /** One cook's stone: its places and each place's own progress. */
    private final class Stone {
        /**
         * Each stone builds its own handler, so a change in one stone never touches another cook's
         * counters.
         */
        private final ItemStackHandler items = newPlaces();
        /**
         * progress[p] counts lit ticks for place p and is compared with stage of the item there;
         * it is zeroed whenever that place's contents change.
         */
        private final int[] progress = new int[PLACES];
    }

    /**
     * Entries are only added through stoneOf and only removed all at once when loading.
     */
    private final Map<UUID, Stone> stones = new HashMap<>();

    private Stone stoneOf(UUID cook) {
        // Creates an empty stone on demand, so even read-only getters such as getProgress or
        // itemAt add an entry for an unknown cook, which is then saved with the block.
        return this.stones.computeIfAbsent(cook, u -> new Stone());
    }

    private ItemStackHandler newPlaces() {
        return new ItemStackHandler(SLOTS) {
            @Override
            public int getSlotLimit(int slot) {
                // Places hold a single item, so one counter per place always times exactly one
                // dish; only the fuel slot stacks to 64.
                return slot == SLOT_FUEL ? 64 : 1;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                if (slot == SLOT_FUEL) return stack.is(KitchenItems.item(Ingredient.BUCHE));
                // A place accepts only what stage can time, that is raw or baked pizza carrying a
                // dish component.
                return stage(stack) != null;
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Any change to a place, including serverTick swapping in the result, restarts
                // that place's counter at zero; progressOf finds the counter by handler identity.
                if (slot != SLOT_FUEL) progressOf(this)[slot] = 0;
                setChanged();
                sync();
            }
        };
    }

    /**
     * The single slot of logs that serverTick draws from for the whole oven.
     */
    private final ItemStackHandler fuel = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.is(KitchenItems.item(Ingredient.BUCHE));
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            sync();
        }
    };

    /** Fuel belongs to the oven as a whole, not to a cook's stone. */
    public ItemStackHandler fuelHandler() {
        return this.fuel;
    }

    /** Ticks of fire remaining; 0 = cold. */
    private int burnTicks = 0;

    public PizzaOvenBlockEntity(BlockPos pos, BlockState state) {
        super(TelroLio.PIZZA_OVEN_BE.get(), pos, state);
    }

    public ItemStackHandler handlerFor(UUID cook) {
        return stoneOf(cook).items;
    }

    public ItemStackHandler getItemHandler() {
        // With no cook registered this returns a fresh handler that is not stored, so nothing put
        // in it is cooked or saved; otherwise it is whichever stone the HashMap yields first, with
        // no defined order.
        return this.stones.isEmpty() ? newPlaces() : this.stones.values().iterator().next().items;
    }

    private int[] progressOf(ItemStackHandler items) {
        for (Stone stone : this.stones.values()) {
            // Compared by reference, since handlers of different stones may hold equal contents.
            if (stone.items == items) return stone.progress;
        }
        // Fallback for a handler we no longer hold : never fail, never persist.
        return new int[PLACES];
    }

    public int getProgress(UUID cook, int place) {
        // place must be 0..3; any larger index, SLOT_FUEL included, is outside the four-entry
        // array and throws.
        return stoneOf(cook).progress[place];
    }

    public int getBurnTicks() {
        return this.burnTicks;
    }

    public boolean isLit() {
        return this.burnTicks > 0;
    }

    public ItemStack itemAt(UUID cook, int place) {
        return stoneOf(cook).items.getStackInSlot(place);
    }

    /** Ticks this piece needs here, null when it cannot stand in a place. */
    public static Integer stage(ItemStack stack) {
        // Empty stacks and stacks without a dish component cannot be timed.
        if (stack.isEmpty()) return null;
        DishComposition comp = RpComponents.getDish(stack);
        if (comp == null) return null;

        return switch (comp.dish()) {
            // At the usual 20 ticks a second, raw pizza bakes in 10 s and a baked pizza burns
            // after a further 15 s of fire.
            case PIZZA_CRUE -> 200;
            case PIZZA -> 300;
            default -> null;
        };
    }

    public int stageTicks(UUID cook, int place) {
        Integer t = stage(this.stoneOf(cook).items.getStackInSlot(place));
        // An empty or untimeable place reports 0 rather than null.
        return t == null ? 0 : t;
    }

    /** Baked ({@code PIZZA}) rather than still raw. */
    public boolean isBaked(UUID cook, int place) {
        DishComposition comp = RpComponents.getDish(this.stoneOf(cook).items.getStackInSlot(place));
        return comp != null && comp.dish() == Dish.PIZZA;
    }

    /* ------------------------------------------------------------------ */
    /*  Tick                                                              */
    /* ------------------------------------------------------------------ */

    public void serverTick() {
        boolean dirty = false;

        if (this.burnTicks > 0) {
            // burnTicks falls before the lit check below, so the tick that takes it from 1 to 0
            // cooks nothing.
            this.burnTicks--;
            // Every lit tick is flagged, so a burning oven sends a block update every tick.
            dirty = true;
        } else if (!this.fuel.getStackInSlot(0).isEmpty()) {
            this.fuel.extractItem(0, 1, false);
            // A log is only taken once the fire is out, and that same tick cooks at 600, so one
            // log gives 600 cooking ticks: the refill tick plus the 599 decrements from 600 down
            // to 1.
            this.burnTicks = TICKS_PER_LOG;
            dirty = true;
        }

        // While the fire burns, every cook's stones cook; a place holding
        // nothing bakeable has its progress reset. While cold, nothing cooks.
        if (this.burnTicks > 0) {
            for (Stone stone : this.stones.values()) {
                for (int p = 0; p < PLACES; p++) {
                    ItemStack dish = stone.items.getStackInSlot(p);
                    Integer needed = stage(dish);
                    if (needed == null) {
                        // Only a nonzero counter is reset and flagged, so idle empty places
                        // trigger no extra sync.
                        if (stone.progress[p] != 0) {
                            stone.progress[p] = 0;
                            dirty = true;
                        }
                        continue;
                    }

                    stone.progress[p]++;
                    // Example: a raw pizza reaching 200 is replaced by a baked one starting at 0,
                    // which then needs 300 more lit ticks before finish returns EMPTY.
                    if (stone.progress[p] >= needed) {
                        stone.progress[p] = 0;
                        // setStackInSlot also fires onContentsChanged, which zeroes the counter
                        // again and syncs.
                        stone.items.setStackInSlot(p, finish(dish));
                        dirty = true;
                    }
                }
            }
        }

        if (dirty) {
            sync();
        }
    }

    /** Raw pizza becomes a baked one, keeping its cook; anything else (a baked
     *  pizza left in too long) burns away. */
    private static ItemStack finish(ItemStack dish) {
        DishComposition comp = RpComponents.getDish(dish);
        // Anything but raw pizza, in practice a baked pizza reaching its 300 ticks, is replaced by
        // nothing.
        if (comp == null || comp.dish() != Dish.PIZZA_CRUE) return ItemStack.EMPTY;

        ItemStack pizza = RpComponents.withDish(
                new ItemStack(KitchenItems.item(Dish.PIZZA)),
                new DishComposition(Dish.PIZZA, comp.fillings()));

        // The baked pizza keeps the raw one's fillings and, when Cook.read finds a cook, that
        // cook's signature.
        return Cook.read(dish).map(cook -> Cook.sign(pizza, cook)).orElse(pizza);
    }

    private void sync() {
        setChanged();
        // Block updates are sent only on the server and only once the entity is in a level.
        if (this.level != null && !this.level.isClientSide()) {
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** The block is about to go : every placed item and the fuel drop. */
    public void dropContents(Consumer<ItemStack> drop) {
        // Only the four places of each stone are dropped, followed by the shared fuel stack.
        for (Stone stone : this.stones.values()) for (int i = 0; i < PLACES; i++) {
            ItemStack stack = stone.items.getStackInSlot(i);
            if (!stack.isEmpty()) drop.accept(stack);
        }
        if (!this.fuel.getStackInSlot(0).isEmpty()) drop.accept(this.fuel.getStackInSlot(0));
    }

    /* ------------------------------------------------------------------ */
    /*  NBT                                                               */
    /* ------------------------------------------------------------------ */

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        // One entry per cook holding its UUID, its place items and its four counters.
        this.stones.forEach((cook, stone) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Cook", cook);
            entry.put("Items", stone.items.serializeNBT(registries));
            entry.putIntArray("Progress", stone.progress);
            list.add(entry);
        });
        tag.put("Stones", list);
        tag.put("Fuel", this.fuel.serializeNBT(registries));
        tag.putInt("BurnTicks", this.burnTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first drops stones of cooks absent from the tag, so a client update replaces
        // the map instead of merging into it.
        this.stones.clear();
        ListTag list = tag.getList("Stones", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            Stone stone = stoneOf(entry.getUUID("Cook"));
            stone.items.deserializeNBT(registries, entry.getCompound("Items"));
            int[] progress = entry.getIntArray("Progress");
            // Copies at most four counters; a shorter or missing array leaves the rest at zero,
            // and extra entries are ignored.
            System.arraycopy(progress, 0, stone.progress, 0, Math.min(progress.length, PLACES));
        }
        // A tag without Fuel keeps the current fuel contents, while a missing BurnTicks reads as 0
        // and leaves the oven cold.
        if (tag.contains("Fuel")) {
            this.fuel.deserializeNBT(registries, tag.getCompound("Fuel"));
        }
        this.burnTicks = tag.getInt("BurnTicks");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client update carries every stone, the fuel and burnTicks, not only the viewing
        // cook's stone.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so it sends the same full state.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
