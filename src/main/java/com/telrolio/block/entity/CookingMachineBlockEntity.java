/*
 * Runs a kitchen machine in which each player UUID owns a two-slot batch, created on first lookup,
 * and every server tick advances all batches independently. A batch cooks while its input holds an
 * ingredient this machine has a recipe for and its output can take the signed result. Finishing
 * consumes one input and adds the result signed by the batch's recorded cook. Every change goes
 * through sync, which marks the entity dirty and sends a block update; the update tag is the full
 * save, so clients see every batch and the door flag, whose opening the client eases each tick.
 */
package com.telrolio.block.entity;

import com.telrolio.kitchen.Cook;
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
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Base for cooking machines: each cook has a private batch (an input and an
 * output slot) processed in parallel, plus an animated door.
 */
public abstract class CookingMachineBlockEntity extends BlockEntity
        implements TimedMachine {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    /**
     * Tells TimedMachine callers which slot holds finished dishes.
     */
    @Override
    public int outputSlot() {
        return SLOT_OUTPUT;
    }

    /**
     * Set once in the constructor; it supplies both the input filter and the recipe each batch
     * cooks.
     */
    private final CookingMachine machine;

    /** One cook's private job through the machine. */
    private final class Batch {
        /**
         * Each batch gets its own handler from newSlots, so a change to any cook's slots triggers
         * sync.
         */
        private final ItemStackHandler items = newSlots();
        /**
         * Counts ticks toward maxProgress; a maxProgress of 0 marks the batch as idle, which
         * isCooking relies on.
         */
        private int progress;
        private int maxProgress;
        /** The cook who signs the finished dish. */
        private Cook cook;
    }

    /**
     * Keyed by player UUID; entries are only dropped when loadAdditional clears the map.
     */
    private final Map<UUID, Batch> batches = new HashMap<>();

    /**
     * Any lookup, including the read-only progressFor and maxProgressFor, adds an empty batch for
     * an unknown UUID, and that batch is then saved.
     */
    private Batch batchOf(UUID player) {
        return batches.computeIfAbsent(player, p -> new Batch());
    }

    private ItemStackHandler newSlots() {
        // Through this handler's insert path, only the input slot accepts items, and only
        // ingredients with a recipe here; tick writes the output with setStackInSlot and grow,
        // which bypass that filter.
        return new ItemStackHandler(2) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Only ingredients this machine has a recipe for may enter the input slot.
                return slot == SLOT_INPUT
                        && KitchenItems.ingredientOf(stack)
                        .flatMap(machine::recipeFor).isPresent();
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Every slot change pushes the state to clients immediately.
                sync();
            }
        };
    }

    // Door state and client animation.
    private boolean doorOpen;
    /**
     * Both run from 0 (shut) to 1 (open); prevOpenAmount keeps the previous tick's value for
     * interpolation.
     */
    public float prevOpenAmount;
    public float openAmount;

    protected CookingMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, CookingMachine machine) {
        super(type, pos, state);
        this.machine = machine;
    }

    /** The first batch's slots, or a fresh empty handler if there is none. */
    @Override
    public ItemStackHandler getItemHandler() {
        // With several batches, HashMap iteration order picks which one is returned; with none,
        // the handler is a throwaway that is never stored in the map.
        return batches.isEmpty() ? newSlots() : batches.values().iterator().next().items;
    }

    /** The highest progress among all batches. */
    @Override
    public int getProgress() {
        // Taken separately from getMaxProgress, so the two maxima can come from different batches:
        // 30/100 and 50/60 report 50 and 100.
        return batches.values().stream().mapToInt(b -> b.progress).max().orElse(0);
    }

    @Override
    public int getMaxProgress() {
        return batches.values().stream().mapToInt(b -> b.maxProgress).max().orElse(0);
    }

    @Override
    public boolean isCooking() {
        return batches.values().stream().anyMatch(b -> b.maxProgress > 0);
    }

    /** Records the player as the cook who signs their batch's dishes. */
    public void worked(Player player) {
        // The Cook snapshot stays on the batch until the next call and is saved under "Name".
        batchOf(player.getUUID()).cook = Cook.of(player);
    }

    /** The slots of one cook's batch. */
    @Override
    public IItemHandler handlerFor(UUID cook) {
        return batchOf(cook).items;
    }

    @Override
    public int progressFor(UUID cook) {
        return batchOf(cook).progress;
    }

    @Override
    public int maxProgressFor(UUID cook) {
        return batchOf(cook).maxProgress;
    }

    @Override
    public void serverTick() {
        boolean changed = false;
        for (Batch batch : batches.values()) {
            // The non-short-circuit |= ensures every batch ticks even after one has changed, and a
            // single sync covers them all.
            changed |= tick(batch);
        }
        if (changed) sync();
    }

    /** Advances one cook's job; returns whether anything changed. */
    private boolean tick(Batch batch) {
        // The recipe is derived again from the input each tick, so swapping the input mid-cook
        // switches recipes.
        Optional<CookingMachine.Recipe> recipe = KitchenItems.ingredientOf(batch.items.getStackInSlot(SLOT_INPUT))
                .flatMap(machine::recipeFor);
        // A stalled batch resets once and returns true only on that first tick, so an idle machine
        // does not sync every tick. The fit test uses the signed result, so output signed by
        // another cook blocks cooking.
        if (recipe.isEmpty() || !canAccept(batch, Cook.sign(recipe.get().result(), batch.cook))) {
            if (batch.progress != 0 || batch.maxProgress != 0) {
                batch.progress = 0;
                batch.maxProgress = 0;
                return true;
            }
            return false;
        }

        boolean changed = false;
        // Follow the recipe's duration.
        int needed = recipe.get().ticks();
        // The first working tick adopts the recipe's duration; for a 100-tick recipe, progress
        // reaches 100 on the hundredth tick and the dish is produced then.
        if (batch.maxProgress != needed) {
            batch.maxProgress = needed;
            changed = true;
        }
        batch.progress++;
        if (batch.progress >= batch.maxProgress) {
            // Exactly one input item is consumed per dish.
            batch.items.extractItem(SLOT_INPUT, 1, false);
            // Sign the dish with this cook.
            ItemStack out = Cook.sign(recipe.get().result(), batch.cook);
            ItemStack existing = batch.items.getStackInSlot(SLOT_OUTPUT);
            if (existing.isEmpty()) {
                batch.items.setStackInSlot(SLOT_OUTPUT, out);
            } else {
                // canAccept has already confirmed the same item and components with room left, so
                // growing the stack in place cannot overfill it; the changed flag triggers the
                // sync that grow alone would not.
                existing.grow(out.getCount());
            }
            batch.progress = 0;
            batch.maxProgress = 0;
            changed = true;
        }
        return changed;
    }

    private boolean canAccept(Batch batch, ItemStack result) {
        ItemStack out = batch.items.getStackInSlot(SLOT_OUTPUT);
        // An output of 63 with a one-item result and a stack limit of 64 fits; an output of 64
        // does not.
        return out.isEmpty()
                || (ItemStack.isSameItemSameComponents(out, result)
                && out.getCount() + result.getCount() <= out.getMaxStackSize());
    }

    private void sync() {
        setChanged();
        // On the client this only marks the entity dirty.
        if (level != null && !level.isClientSide()) {
            // Push state to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** The first non-empty output slot across all batches. */
    public ItemStack output() {
        // With several cooks holding output, HashMap order decides which stack is shown.
        return batches.values().stream()
                .map(b -> b.items.getStackInSlot(SLOT_OUTPUT))
                .filter(s -> !s.isEmpty())
                .findFirst()
                .orElse(ItemStack.EMPTY);
    }

    @Override
    public void setDoorOpen(boolean open) {
        // Only a real change syncs, so repeated calls with the same value cost nothing.
        if (doorOpen != open) {
            doorOpen = open;
            sync();
        }
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    /** Client-side: ease the door toward its target. */
    @Override
    public void clientDoorTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1.0f : 0.0f;
        // A step of 0.1 moves the door fully open or shut in ten client ticks; the min and max
        // clamp stops it from overshooting, so 0.95 heading to 1 lands on exactly 1.0.
        float step = 0.1f;
        if (openAmount < target) {
            openAmount = Math.min(target, openAmount + step);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - step);
        }
    }

    /** On removal: everything queued spills out — every cook's input and output. */
    @Override
    public void dropContents(Consumer<ItemStack> drop) {
        for (Batch batch : batches.values()) {
            // Both the input and the output slots of every batch are handed to drop.
            for (int slot = 0; slot < batch.items.getSlots(); slot++) {
                ItemStack stack = batch.items.getStackInSlot(slot);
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
        batches.forEach((cook, batch) -> {
            CompoundTag one = new CompoundTag();
            one.putUUID("Cook", cook);
            one.put("Items", batch.items.serializeNBT(registries));
            one.putInt("Progress", batch.progress);
            one.putInt("MaxProgress", batch.maxProgress);
            if (batch.cook != null) {
                // If encoding fails, the batch is saved without a "Name" entry.
                Cook.CODEC.encodeStart(NbtOps.INSTANCE, batch.cook)
                        .result().ifPresent(encoded -> one.put("Name", encoded));
            }
            saved.add(one);
        });
        tag.put("Batches", saved);
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The map is cleared first so batches absent from the tag vanish; batchOf then rebuilds
        // each saved one.
        batches.clear();
        ListTag saved = tag.getList("Batches", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag one = saved.getCompound(i);
            Batch batch = batchOf(one.getUUID("Cook"));
            batch.items.deserializeNBT(registries, one.getCompound("Items"));
            batch.progress = one.getInt("Progress");
            batch.maxProgress = one.getInt("MaxProgress");
            if (one.contains("Name")) {
                // If parsing fails, the batch's cook is left null.
                Cook.CODEC.parse(NbtOps.INSTANCE, one.get("Name"))
                        .result().ifPresent(cook -> batch.cook = cook);
            }
        }
        doorOpen = tag.getBoolean("DoorOpen");
    }

    // Ship the full state when the chunk loads into view.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the whole saved state, including every cook's batch.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
