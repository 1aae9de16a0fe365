package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.Ingredient;
import com.telrolio.kitchen.Kebab;
import com.telrolio.kitchen.KitchenItems;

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

/** The kebab spit as a block. Each cook has their own spindle on it: a broche slot, and an output
 *  slot where cut kebab meat piles up.
 */
public class KebabSpitBlockEntity extends BlockEntity {

    /** The broche laid on the spindle. */
    public static final int SLOT_SPIT = 0;
    /** The cut strips, piling up one per cut. */
    public static final int SLOT_OUTPUT = 1;

    /** One cook's spindle: their broche, and their cut in progress. */
    private final class Spindle {
        private final ItemStackHandler items = newSlots();
        /**
         * 0 when idle, otherwise the ticks since the cut began plus one.
         */
        private int cutting;
    }

    private final Map<UUID, Spindle> spindles = new HashMap<>();

    private Spindle spindleOf(UUID cook) {
        return spindles.computeIfAbsent(cook, id -> new Spindle());
    }

    private ItemStackHandler newSlots() {
        // Slot 0 holds one broche, slot 1 holds cut meat up to the normal stack limit.
        return new ItemStackHandler(2) {

            @Override
            public int getSlotLimit(int slot) {
                return slot == SLOT_SPIT ? 1 : super.getSlotLimit(slot);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Nothing can be inserted into the output, so meat is only added by tick.
                return slot == SLOT_SPIT && stack.is(KitchenItems.item(Ingredient.BROCHE));
            }

            @Override
            protected void onContentsChanged(int slot) {
                setChanged();
                // Only changes to the spit are synced right away; changes to the output are saved
                // but reach clients only with the next sync.
                if (slot == SLOT_SPIT) {
                    sync();
                }
            }
        };
    }

    public KebabSpitBlockEntity(BlockPos pos, BlockState state) {
        super(TelroLio.KEBAB_SPIT_BE.get(), pos, state);
    }

    /** One cook's spindle, for the block's per-player handle. */
    public ItemStackHandler handlerFor(UUID cook) {
        return spindleOf(cook).items;
    }

    public ItemStackHandler getItemHandler() {
        // With no spindles yet, this hands out a handler that belongs to no cook.
        return spindles.isEmpty() ? newSlots() : spindles.values().iterator().next().items;
    }

    /** Whether the player's spindle carries a spit. */
    public boolean hasSpit(UUID cook) {
        // Unlike handlerFor, these reads use get, so they never create a spindle.
        Spindle spindle = spindles.get(cook);
        return spindle != null && !spindle.items.getStackInSlot(SLOT_SPIT).isEmpty();
    }

    /** Whether the player's spindle has been made yet. */
    public boolean hasSpindle(UUID cook) {
        return spindles.containsKey(cook);
    }

    /** Whether any spindle on this block carries a spit. */
    public boolean anySpit() {
        for (Spindle spindle : spindles.values()) {
            if (!spindle.items.getStackInSlot(SLOT_SPIT).isEmpty()) return true;
        }
        return false;
    }

    /** How many more cuts a spit has left. */
    public int usesLeft(UUID cook) {
        Spindle spindle = spindles.get(cook);
        if (spindle == null) return 0;
        ItemStack spit = spindle.items.getStackInSlot(SLOT_SPIT);
        return spit.isEmpty() ? 0 : Kebab.usesLeft(spit);
    }

    public int cutProgress(UUID cook) {
        Spindle spindle = spindles.get(cook);
        return spindle == null ? 0 : spindle.cutting;
    }

    /** Put the knife to the player's spindle. Ignored when there is no spit, no room for the meat to
     * pile up into, or it is already being cut. */
    public void startCut(UUID cook) {
        Spindle spindle = spindleOf(cook);
        // spindleOf runs first, so this call creates a spindle even when the cut is refused.
        if (spindle.cutting > 0 || !hasSpit(cook) || !hasRoomForMeat(spindle)) return;
        spindle.cutting = 1;
        sync();
    }

    public void serverTick() {
        boolean changed = false;
        for (Spindle spindle : spindles.values()) {
            changed |= tick(spindle);
        }
        if (changed) {
            sync();
        }
    }

    /** One cook's cut: counts up each tick, and a strip comes off when it completes. */
    private boolean tick(Spindle spindle) {
        if (spindle.cutting <= 0) {
            return false;
        }
        // the spit was taken off mid-cut; the cut stops
        if (spindle.items.getStackInSlot(SLOT_SPIT).isEmpty()) {
            spindle.cutting = 0;
            return true;
        }
        spindle.cutting++;
        // Starting at 1 and ending at 40, a cut takes 39 ticks.
        if (spindle.cutting < 40) {
            return false;
        }
        // The counter resets whether or not meat comes off, so a blocked cut has to be started
        // again.
        spindle.cutting = 0;
        // the output filled up during the cut; nothing comes off
        if (!hasRoomForMeat(spindle)) {
            return true;
        }
        // The spit is worn down before the meat is added, and only when the output has room.
        spindle.items.setStackInSlot(SLOT_SPIT, Kebab.afterCut(spindle.items.getStackInSlot(SLOT_SPIT)));
        ItemStack meat = new ItemStack(KitchenItems.item(Ingredient.VIANDE_KEBAB));
        ItemStack out = spindle.items.getStackInSlot(SLOT_OUTPUT);
        if (out.isEmpty()) {
            spindle.items.setStackInSlot(SLOT_OUTPUT, meat);
        } else {
            // This grows the stack in place, which does not fire onContentsChanged, so setChanged
            // comes only from the sync in serverTick.
            out.grow(1);
        }
        return true;
    }

    /** An empty output is room for a strip; a part-pile of them still is, as long as one more fits. */
    private boolean hasRoomForMeat(Spindle spindle) {
        ItemStack out = spindle.items.getStackInSlot(SLOT_OUTPUT);
        if (out.isEmpty()) {
            return true;
        }
        return out.is(KitchenItems.item(Ingredient.VIANDE_KEBAB))
                && out.getCount() + 1 <= out.getMaxStackSize();
    }

    public void dropContents(Consumer<ItemStack> drop) {
        for (Spindle spindle : spindles.values()) {
            for (int slot = 0; slot < spindle.items.getSlots(); slot++) {
                ItemStack stack = spindle.items.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    drop.accept(stack);
                }
            }
        }
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag saved = new ListTag();
        spindles.forEach((id, spindle) -> {
            CompoundTag one = new CompoundTag();
            one.putUUID("Cook", id);
            one.put("Items", spindle.items.serializeNBT(registries));
            one.putInt("Cutting", spindle.cutting);
            saved.add(one);
        });
        tag.put("Spindles", saved);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        spindles.clear();
        ListTag saved = tag.getList("Spindles", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag one = saved.getCompound(i);
            Spindle spindle = spindleOf(one.getUUID("Cook"));
            spindle.items.deserializeNBT(registries, one.getCompound("Items"));
            // The cut progress is restored as saved, so a cut saved mid-way resumes where it left
            // off.
            spindle.cutting = one.getInt("Cutting");
        }
    }

    // These two send the saved state to the client, so the spit and the cut progress show there.

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Every cook's spindle goes to every client.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
