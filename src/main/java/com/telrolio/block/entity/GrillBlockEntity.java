package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.CookingMachine;
import com.telrolio.kitchen.KitchenItems;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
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

/** The grill as a block. Food rests in any of its 21 slots and turns into the grill recipe's result
 *  once it has lain there for the recipe's number of ticks.
 */
public class GrillBlockEntity extends BlockEntity {

    /** A 7-column x 3-row grid. */
    public static final int COLUMNS = 7;
    public static final int ROWS = 3;
    /**
     * Slot index = row * COLUMNS + column is the usual layout; 7 x 3 = 21.
     */
    public static final int SLOTS = COLUMNS * ROWS;

    private static Optional<CookingMachine.Recipe> recipeOn(ItemStack stack) {
        // Empty when the stack is no known ingredient or the grill has no recipe for it.
        return KitchenItems.ingredientOf(stack).flatMap(CookingMachine.GRILL::recipeFor);
    }

    /** How many server ticks what lies in this slot takes to cook, 0 when nothing there cooks. */
    public int cookTicks(UUID cook, int slot) {
        return recipeOn(surfaceOf(cook).items.getStackInSlot(slot)).map(CookingMachine.Recipe::ticks).orElse(0);
    }

    /** One cook's grid: their pieces and how far each has cooked. */
    private final class Surface {
        private final ItemStackHandler items = newSlots();
        /**
         * Per slot, ticks spent cooking the current piece; 0 when empty, uncookable or just
         * changed.
         */
        private final int[] progress = new int[SLOTS];
    }

    /** The grids on this block, one per cook, made the first time that cook is looked up. */
    private final Map<UUID, Surface> surfaces = new HashMap<>();

    private Surface surfaceOf(UUID cook) {
        return surfaces.computeIfAbsent(cook, id -> new Surface());
    }

    private ItemStackHandler newSlots() {
        // Unused here; the handler finds its progress through progressOf instead.
        int[] progress = new int[SLOTS];
        return new ItemStackHandler(SLOTS) {

            @Override
            public int getSlotLimit(int slot) {
                return 1;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Only items with a grill recipe go in, so a cooked result, which usually has no
                // recipe, cannot be put back in by hand.
                return recipeOn(stack).isPresent();
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Any change to a slot restarts its cooking, including setStackInSlot from
                // serverTick itself, which is harmless since progress is already 0.
                progressOf(this)[slot] = 0;
                setChanged();
                sync();
            }
        };
    }

    public GrillBlockEntity(BlockPos pos, BlockState state) {
        super(TelroLio.GRILL_BE.get(), pos, state);
    }

    /** One cook's grid, for the block's per-player handle. */
    public ItemStackHandler handlerFor(UUID cook) {
        return surfaceOf(cook).items;
    }

    /** Any one grid, for the shared capability query, which has to answer with something even when no
     * one has cooked here yet. */
    public ItemStackHandler getItemHandler() {
        // With no grids yet, this makes a grid under a placeholder cook, so items put through it
        // are kept and saved like any other grid's.
        return surfaces.isEmpty() ? surfaceOf(new UUID(0L, 0L)).items : surfaces.values().iterator().next().items;
    }

    public int getProgress(UUID cook, int slot) {
        return surfaceOf(cook).progress[slot];
    }

    /** What one of your slots is holding, for the screen. */
    public ItemStack itemAt(UUID cook, int slot) {
        return surfaceOf(cook).items.getStackInSlot(slot);
    }

    /**
     * Matched by identity and scanned per change: linear in the number of cooks on the block.
     */
    private int[] progressOf(ItemStackHandler handler) {
        for (Surface surface : surfaces.values()) {
            if (surface.items == handler) return surface.progress;
        }
        // Writing to this array changes nothing saved.
        return new int[SLOTS]; // a handler that belongs to no surface gets a throwaway array
    }

    /** Whether what is in a slot is the output of one of the grill's recipes. */
    public boolean isCooked(UUID cook, int slot) {
        // Any item that equals the output of some grill recipe counts as cooked, wherever it came
        // from.
        ItemStack stack = surfaceOf(cook).items.getStackInSlot(slot);
        if (stack.isEmpty()) {
            return false;
        }
        return CookingMachine.GRILL.recipes().stream()
                .map(CookingMachine.Recipe::output)
                .filter(CookingMachine.AsIngredient.class::isInstance)
                .map(output -> ((CookingMachine.AsIngredient) output).ingredient())
                .anyMatch(cooked -> stack.is(KitchenItems.item(cooked)));
    }

    /** One server tick of cooking: every grid on the block, every slot on it. */
    public void serverTick() {
        boolean changed = false;
        for (Surface surface : surfaces.values()) {
            for (int slot = 0; slot < SLOTS; slot++) {
                ItemStack stack = surface.items.getStackInSlot(slot);
                Optional<CookingMachine.Recipe> recipe = recipeOn(stack);
                // An emptied or uncookable slot has its progress reset here, in case the slot
                // change did not reset it.
                if (recipe.isEmpty()) {
                    if (surface.progress[slot] != 0) {
                        surface.progress[slot] = 0;
                        changed = true;
                    }
                    continue;
                }
                surface.progress[slot]++;
                // With a recipe of N ticks, the result lands on the Nth tick after placement; a
                // recipe of 0 or 1 ticks finishes on the first tick.
                if (surface.progress[slot] >= recipe.get().ticks()) {
                    surface.progress[slot] = 0;
                    // This passes recipe.get().result() in directly, so each call has to return a
                    // fresh stack or slots would share one.
                    surface.items.setStackInSlot(slot, recipe.get().result());
                    changed = true;
                }
            }
        }
        if (changed) {
            sync();
        }
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public void dropContents(Consumer<ItemStack> drop) {
        for (Surface surface : surfaces.values()) {
            for (int slot = 0; slot < SLOTS; slot++) {
                ItemStack stack = surface.items.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    drop.accept(stack);
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag saved = new ListTag();
        surfaces.forEach((id, surface) -> {
            CompoundTag one = new CompoundTag();
            one.putUUID("Cook", id);
            one.put("Items", surface.items.serializeNBT(registries));
            one.putIntArray("Progress", surface.progress);
            saved.add(one);
        });
        tag.put("Surfaces", saved);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Grids are rebuilt only from the tag; a grid missing from it is dropped with its items.
        surfaces.clear();
        ListTag saved = tag.getList("Surfaces", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag one = saved.getCompound(i);
            Surface surface = surfaceOf(one.getUUID("Cook"));
            surface.items.deserializeNBT(registries, one.getCompound("Items"));
            int[] progress = one.getIntArray("Progress");
            // A longer saved array is cut to SLOTS, and a shorter one leaves the remaining slots
            // at 0.
            System.arraycopy(progress, 0, surface.progress, 0, Math.min(progress.length, SLOTS));
        }
    }

    // These two send the saved state to the client, so the grid and its cooking progress show there.

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Every cook's grid is sent to every client.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
