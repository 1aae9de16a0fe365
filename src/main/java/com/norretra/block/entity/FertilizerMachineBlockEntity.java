/*
 * Runs a powered mixer that turns 20 organic items and 20 bone meal into one Nutrient Fertilizer
 * after 200 paid ticks at 40 energy each. Each server tick first replays the ticks missed since
 * the last tick through MachineCatchUp and OfflineCatchUp, then advances the live batch by one
 * tick, then hands progress and stored energy to MachineSync. Energy, progress, items, the running
 * flag and the catch-up clock are saved to one tag. The same full tag is what tracking clients
 * receive, and on the client, removal or chunk unload stops this position's machine sound.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.util.MachineCatchUp;
import com.norretra.util.MachineSync;
import com.norretra.util.ModEnergyStorage;
import com.norretra.util.OfflineCatchUp;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Consumes organic material and bone meal to produce Nutrient Fertilizer.
 * Energy storage, fixed batches of 20 per resource per craft, progress-per-tick
 * with energy-per-tick, scaled to 200 ticks.
 */
public class FertilizerMachineBlockEntity extends BlockEntity {

    /**
     * One batch costs 40 × 200 = 8000 energy, so a full store of 32000 pays for exactly four
     * batches.
     */
    public static final int CAPACITY = 32000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 40;
    public static final int MAX_PROGRESS = 200;

    /** Amount of each resource consumed per completed batch. */
    public static final int ORGANIC_PER_BATCH = 20;
    public static final int BONEMEAL_PER_BATCH = 20;

    public static final int SLOT_ORGANIC = 0;
    public static final int SLOT_BONEMEAL = 1;
    /** Receives the finished Nutrient Fertilizer. */
    public static final int SLOT_OUTPUT = 2;

    /**
     * Accepts anything in the vanilla composter table plus the three cannabis items, whatever
     * their compost chance.
     */
    private static boolean isOrganic(ItemStack stack) {
        return ComposterBlock.COMPOSTABLES.containsKey(stack.getItem())
                || stack.is(NorreTra.CANNABIS_LEAF.get())
                || stack.is(NorreTra.CANNABIS_BRANCH.get())
                || stack.is(NorreTra.CANNABIS_FLOWER.get());
    }

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * Three slots whose indices are the SLOT_ constants; isItemValid also gates the internal
     * insertItem calls, which only ever insert fertilizer into the output.
     */
    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_ORGANIC -> isOrganic(stack);
                case SLOT_BONEMEAL -> stack.is(Items.BONE_MEAL);
                case SLOT_OUTPUT -> stack.is(NorreTra.NUTRIENT_FERTILIZER.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // Output changes trigger a block update so clients receive the new output contents
            // through getUpdateTag.
            if (slot == SLOT_OUTPUT && level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /**
     * Counts paid ticks toward MAX_PROGRESS; it drops back to 0 whenever a tick finds the machine
     * unable to work.
     */
    private int progress = 0;
    private boolean running = false;

    public FertilizerMachineBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.FERTILIZER_MACHINE_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    public int getEnergyStored() {
        return energy.getEnergyStored();
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    /** @return whether the output slot holds anything. */
    public boolean hasBottle() {
        return !items.getStackInSlot(SLOT_OUTPUT).isEmpty();
    }

    public boolean isRunning() {
        return running;
    }

    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    /** Server-side tick. */
    public void serverTick() {
        // Catch-up runs before the live tick, so missed time is settled against the saved progress
        // before this tick adds to it.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    /** Consumes inputs for every batch this machine could have finished since it was last ticked. */
    private void catchUp(long elapsedTicks) {
        // Catch-up needs a full batch of both inputs and room for output up front; energy is not
        // checked here because it is passed to OfflineCatchUp as the budget.
        if (elapsedTicks < 1 || !canMixOneMore()) return;

        // Caps catch-up batches by the scarcer input, e.g. 45 organic and 64 bone meal give
        // min(45/20, 64/20) = min(2, 3) = 2.
        int affordableBatches = Math.min(
                items.getStackInSlot(SLOT_ORGANIC).getCount() / ORGANIC_PER_BATCH,
                items.getStackInSlot(SLOT_BONEMEAL).getCount() / BONEMEAL_PER_BATCH);
        // Passes the current progress, the batch length, the per-tick cost, the stored energy, the
        // batch cap, a check run before each batch and finishBatch as the completion step.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK,
                energy.getEnergyStored(), affordableBatches, this::canMixOneMore, this::finishBatch);

        // Energy is deducted once, in bulk, from what the catch-up run reports it spent.
        energy.consume(outcome.energyConsumed());
        // Progress is written and the block marked dirty only when catch-up actually moved
        // something.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** @return whether at least one full batch of every input is present and the output slot accepts another fertilizer. */
    private boolean canMixOneMore() {
        return items.getStackInSlot(SLOT_ORGANIC).getCount() >= ORGANIC_PER_BATCH
                && items.getStackInSlot(SLOT_BONEMEAL).getCount() >= BONEMEAL_PER_BATCH
                && canOutput();
    }

    private void tickMachine() {
        // Unlike canMixOneMore, the live check also needs 40 stored energy for this tick.
        boolean canWork = items.getStackInSlot(SLOT_ORGANIC).getCount() >= ORGANIC_PER_BATCH
                && items.getStackInSlot(SLOT_BONEMEAL).getCount() >= BONEMEAL_PER_BATCH
                && canOutput()
                && energy.hasEnough(ENERGY_PER_TICK);
        if (!canWork) {
            // Any interruption discards partial work: removing the bone meal at progress 150 makes
            // the next batch start again from 0.
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            syncRunning(false);
            return;
        }

        // Progress advances only when the tick's energy was actually taken.
        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            if (progress >= MAX_PROGRESS) {
                finishBatch();
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
    }

    /** Stores the running state and pushes it to tracking clients when it changes. */
    private void syncRunning(boolean now) {
        // Returning early on no change keeps block updates to transitions only, not every tick.
        if (now == running) return;
        running = now;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean canOutput() {
        // A simulated insert of one fertilizer changes nothing; a non-empty remainder means the
        // output slot is full or holds something that cannot stack with it.
        ItemStack remainder = items.insertItem(SLOT_OUTPUT,
                new ItemStack(NorreTra.NUTRIENT_FERTILIZER.get()), true);
        return remainder.isEmpty();
    }

    private void finishBatch() {
        // Extracts without checking the returned counts, so callers must first confirm both inputs
        // hold a full batch and the output has room.
        items.extractItem(SLOT_ORGANIC, ORGANIC_PER_BATCH, false);
        items.extractItem(SLOT_BONEMEAL, BONEMEAL_PER_BATCH, false);
        items.insertItem(SLOT_OUTPUT, new ItemStack(NorreTra.NUTRIENT_FERTILIZER.get()), false);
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
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0 or false, so a tag without these keys loads as an empty, idle
        // machine.
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
    }

    // -- Client sync: send the full tag to tracking clients ---------------------------------------------------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved state, so clients see items, energy, progress and
        // the running flag together.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so every sendBlockUpdated ships the full tag
        // above.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // On the client, stopping the sound keeps a machine sound from outliving its removed block
        // entity.
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
