package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.item.ExtractType;
import com.norretra.item.WetBubbleHashItem;
import com.norretra.registry.ModDataComponents;
import com.norretra.util.MachineCatchUp;
import com.norretra.util.OfflineCatchUp;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Passive air-drying rack: place WET bubble hash in any of its four slots
 * and it cures on its own, no power needed. FROZEN bubble hash is rejected
 * -- it must be freeze-dried instead (see {@link FreezeDryerBlockEntity}).
 */
public class DryingRackBlockEntity extends BlockEntity {

    public static final int SLOTS = 4;
    /** ~60 seconds in ticks. */
    public static final int DRY_TIME = 1200;

    /**
     * Accepts only wet bubble hash whose EXTRACT_TYPE is not FROZEN_BUBBLE_HASH; a wet stack with
     * no extract type set is still dryable, since null is not FROZEN_BUBBLE_HASH.
     */
    public static boolean isAirDryable(ItemStack stack) {
        return stack.is(NorreTra.WET_BUBBLE_HASH.get())
                && stack.get(ModDataComponents.EXTRACT_TYPE.get()) != ExtractType.FROZEN_BUBBLE_HASH;
    }

    /**
     * The same rule gates insertion, so frozen hash can never enter a slot through the handler.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return isAirDryable(stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * One counter per slot, indexed like the item handler; each slot dries on its own clock.
     */
    private final int[] dryProgress = new int[SLOTS];

    public DryingRackBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.DRYING_RACK_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    /** Drying progress of {@code slot} in ticks -- reach {@link #DRY_TIME} to cure. */
    public int getDryProgress(int slot) {
        return dryProgress[slot];
    }

    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    /**
     * Catch-up runs before the live tick so ticks missed while unloaded are applied first and this
     * tick then counts as one more.
     */
    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickDrying();
    }

    /** Cures the slots for the ticks that passed while the rack wasn't ticking. */
    private void catchUp(long elapsedTicks) {
        // Zero or negative elapsed time, such as on the first tick after placement, means nothing
        // to replay.
        if (elapsedTicks < 1) return;

        boolean changed = false;
        for (int i = 0; i < SLOTS; i++) {
            // The effectively final copy of the index is what the lambdas below capture.
            int slot = i;
            if (!isAirDryable(items.getStackInSlot(slot))) continue;

            // Each slot is its own machine with no energy cost and a limit of one operation,
            // because a dried stack is no longer air-dryable. For example, with 500 saved ticks
            // and 900 elapsed, 500 + 900 >= 1200, so the slot dries once.
            OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, dryProgress[slot], DRY_TIME, 0, 0, 1,
                    () -> isAirDryable(items.getStackInSlot(slot)),
                    () -> items.setStackInSlot(slot, WetBubbleHashItem.dried(items.getStackInSlot(slot))));
            // Only write back and mark dirty when the replay actually moved something.
            if (outcome.operations() > 0 || outcome.newProgress() != dryProgress[slot]) {
                dryProgress[slot] = outcome.newProgress();
                changed = true;
            }
        }
        if (changed) setChanged();
    }

    private void tickDrying() {
        boolean changed = false;
        for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = items.getStackInSlot(i);
            // This branch also covers a slot that just dried in this loop or in catch-up, because
            // the dried stack fails isAirDryable.
            if (!isAirDryable(stack)) {
                // Progress belongs to the hash in this slot -- reset it once the slot no longer holds air-dryable hash.
                if (dryProgress[i] != 0) {
                    dryProgress[i] = 0;
                    changed = true;
                }
                continue;
            }
            dryProgress[i]++;
            if (dryProgress[i] >= DRY_TIME) {
                // The whole stack dries at once, not one item at a time.
                items.setStackInSlot(i, WetBubbleHashItem.dried(stack));
                dryProgress[i] = 0;
                changed = true;
            }
        }
        if (changed) setChanged();
    }

    /** Hands every stored item to {@code dropper} and clears its slot. */
    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // A clone is saved so the tag does not share the live array.
        tag.putIntArray("DryProgress", dryProgress.clone());
        tag.put("Items", items.serializeNBT(registries));
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        int[] saved = tag.getIntArray("DryProgress");
        // Copies only as many entries as both sides have, so a shorter or missing saved array
        // leaves the remaining slots at their current value.
        for (int i = 0; i < SLOTS && i < saved.length; i++) dryProgress[i] = saved[i];
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        catchUpClock.load(tag);
    }
}
