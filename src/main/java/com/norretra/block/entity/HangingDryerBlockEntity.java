package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.util.MachineCatchUp;
import com.norretra.util.OfflineCatchUp;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Hanging Plant Dryer — six hooks, one plant each.
 *
 * Six storage slots, each holds one fresh or dry plant. New plants
 * go into the lowest empty slot; plants are pulled from the
 * highest filled slot. The BlockEntity tick advances every fresh
 * slot's dry counter; when it hits {@link #DRY_TIME} that slot transforms.
 *
 * The strain of each plant lives in its DataComponent and is preserved
 * through the transformation.
 */
public class HangingDryerBlockEntity extends BlockEntity {
    /** Six hooks, six plants. Indexed bottom-up so slot 0 is the lowest hook. */
    public static final int SLOTS = 6;
    /**
     * 600 ticks per plant, counted separately per hook.
     */
    public static final int DRY_TIME = 600; // ticks

    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        public int getSlotLimit(int slot) {
            // One plant per hook. Any inserted stack is capped at a count of 1.
            return 1;  // one plant per hook
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.is(NorreTra.FRESH_CANNABIS_PLANT.get())
                    || stack.is(NorreTra.DRY_CANNABIS_PLANT.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            sync();
        }

        // Never trust a saved slot count: force the size back to SLOTS.
        @Override
        public void deserializeNBT(HolderLookup.Provider registries, CompoundTag nbt) {
            super.deserializeNBT(registries, nbt);
            // Loading a tag with a different slot count would otherwise resize the handler and
            // break loops bounded by SLOTS.
            if (getSlots() != SLOTS) setSize(SLOTS);
        }
    };

    /** Per-slot dry progress, indexed by slot. */
    private final int[] dryProgress = new int[SLOTS];

    public HangingDryerBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) NorreTra.HANGING_DRYER_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public ItemStack getStack(int slot) {
        return items.getStackInSlot(slot);
    }

    /**
     * Attempt to hang a fresh plant on the lowest empty hook. Returns
     * true if a hook was free, false if the dryer was full.
     */
    public boolean addPlant(ItemStack fresh) {
        for (int i = 0; i < SLOTS; i++) {
            if (items.getStackInSlot(i).isEmpty()) {
                // Only a copy of one item is hung. The caller keeps the original stack and must
                // shrink it itself.
                ItemStack one = fresh.copyWithCount(1);
                items.setStackInSlot(i, one);
                // A new plant always starts drying from zero, even in a slot that was just
                // emptied.
                dryProgress[i] = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Pull the top-most filled plant off the dryer, or an empty stack
     * if every hook is empty.
     */
    public ItemStack removeLowest() {
        // Despite the name, this scans from slot 5 down and takes the highest filled hook, last
        // in, first out.
        for (int i = SLOTS - 1; i >= 0; i--) {
            if (!items.getStackInSlot(i).isEmpty()) {
                ItemStack out = items.getStackInSlot(i);
                items.setStackInSlot(i, ItemStack.EMPTY);
                dryProgress[i] = 0;
                return out;
            }
        }
        return ItemStack.EMPTY;
    }

    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < SLOTS; i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    // ---------------------------------------------------------------
    //  Server tick — advances drying counters.
    // ---------------------------------------------------------------

    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    public void serverTick() {
        // Catch-up runs first so a chunk reloaded after a long gap dries its plants before the
        // normal per-tick step.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickDrying();
    }

    /** Replay the dry-outs a loaded dryer would have reached over the
     *  interval — per slot, with the same dry step and slot guard as the
     *  live tick. */
    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1) return;
        boolean changed = false;
        for (int i = 0; i < SLOTS; i++) {
            final int slot = i;
            // Dry and empty slots are skipped. Their progress is left to tickDrying, which zeroes
            // it.
            if (!isFresh(items.getStackInSlot(slot))) continue; // only fresh plants dry
            // Each slot is replayed on its own. The guard re-reads the slot so a slot that changed
            // mid-replay stops converting.
            OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, dryProgress[slot],
                    DRY_TIME, 0, 0, 1,
                    () -> isFresh(items.getStackInSlot(slot)),
                    () -> dry(slot));
            // The slot is marked changed only when something happened, avoiding needless saves.
            if (outcome.operations() > 0 || outcome.newProgress() != dryProgress[slot]) {
                dryProgress[slot] = outcome.newProgress();
                changed = true;
            }
        }
        if (changed) setChanged();
    }

    private boolean isFresh(ItemStack stack) {
        return stack.is(NorreTra.FRESH_CANNABIS_PLANT.get());
    }

    /** Write a finished dry-out: the fresh plant becomes the dry plant, strain preserved. */
    private void dry(int slot) {
        ItemStack stack = items.getStackInSlot(slot);
        StrainData strain = ModDataComponents.getStrain(stack);
        // Always makes one dry plant, which matches the one-per-hook limit.
        items.setStackInSlot(slot, ModDataComponents.withStrain(
                new ItemStack(NorreTra.DRY_CANNABIS_PLANT.get()), strain));
    }

    private void tickDrying() {
        boolean changed = false;
        for (int i = 0; i < SLOTS; i++) {
            // Progress on non-fresh slots is zeroed every tick, so a plant swapped in later starts
            // from scratch.
            if (!isFresh(items.getStackInSlot(i))) {
                dryProgress[i] = 0;
                continue;
            }
            dryProgress[i]++;
            if (dryProgress[i] >= DRY_TIME) {
                dry(i);
                dryProgress[i] = 0;
                changed = true;
            }
        }
        if (changed) setChanged();
    }

    private void sync() {
        // Updates are sent only from the server, since clients can't push block updates.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(),
                    Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putIntArray("DryProgress", dryProgress.clone());
        tag.put("Items", items.serializeNBT(registries));
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        int[] saved = tag.getIntArray("DryProgress");
        for (int i = 0; i < SLOTS && i < saved.length; i++) {
            dryProgress[i] = saved[i];
        }
        // The handler is restored only when the tag has items. A tag without them leaves the
        // current contents in place.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
