/*
 * Runs a powered machine on the server that draws hydrocarbon mix from a chemical tank and puts
 * one butane canister per batch into its single output slot. serverTick replays missed ticks
 * through catchUp, runs one live tick through tickMachine, then reports to MachineSync. Both paths
 * share progress, the energy buffer, the tank and the slot, and both finish a batch through
 * finishBatch. The tank is exposed through IMekanismChemicalHandler, with a cached wrapper per
 * side.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.item.ButaneCanisters;
import com.norretra.util.MachineCatchUp;
import com.norretra.util.MachineSync;
import com.norretra.util.ModEnergyStorage;
import com.norretra.util.OfflineCatchUp;
import com.norretra.util.SidedChemicalHandler;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.IMekanismChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

public class DistillationColumnBlockEntity extends BlockEntity implements IMekanismChemicalHandler {
    public static final int CAPACITY = 32000;
    public static final int MAX_RECEIVE = 400;
    /**
     * One batch costs 50 * 200 = 10000 energy, so a full 32000 buffer pays for three batches with
     * 2000 left over.
     */
    public static final int ENERGY_PER_TICK = 50;
    public static final int MAX_PROGRESS = 200;

    public static final int HYDROCARBON_PER_BATCH = 4;
    /**
     * One batch uses 4 * 1000 = 4000 mB, so a full 8000 mB tank holds exactly two batches.
     */
    public static final long MB_PER_UNIT = 1000;
    public static final long HYDROCARBON_TANK_CAPACITY = 8000;

    public static final int SLOT_OUTPUT = 0;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The one slot accepts only butane canisters, which is also what finishBatch inserts.
            return slot == SLOT_OUTPUT && stack.is(NorreTra.BUTANE_CANISTER.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // Unlike the shredder, every slot change is pushed to clients, which keeps hasCanister
            // current there.
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /**
     * The tank accepts only hydrocarbon mix, and each of its changes runs onContentsChanged, which
     * saves and syncs.
     */
    private final IChemicalTank hydrocarbonTank = BasicChemicalTank.inputModern(
            HYDROCARBON_TANK_CAPACITY,
            stack -> stack.is(NorreTra.HYDROCARBON_MIX.get()),
            this::onContentsChanged);

    private final List<IChemicalTank> chemicalTanks = List.of(hydrocarbonTank);
    /**
     * Filled lazily by getChemicalHandler, holding one wrapper per direction.
     */
    private final Map<Direction, IChemicalHandler> sidedHandlers = new EnumMap<>(Direction.class);

    public DistillationColumnBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.DISTILLATION_COLUMN_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }
    public boolean hasCanister() { return !items.getStackInSlot(SLOT_OUTPUT).isEmpty(); }

    public long getHydrocarbonStored() { return hydrocarbonTank.getStored(); }
    public long getHydrocarbonCapacity() { return hydrocarbonTank.getCapacity(); }

    @Override
    public List<IChemicalTank> getChemicalTanks(Direction side) { return chemicalTanks; }

    /**
     * A null side returns this entity unwrapped. Each real side gets a SidedChemicalHandler that
     * is created on first request and reused after that.
     */
    public IChemicalHandler getChemicalHandler(Direction side) {
        if (side == null) {
            return this;
        }
        return sidedHandlers.computeIfAbsent(side, s -> new SidedChemicalHandler(this, s));
    }

    @Override
    public void onContentsChanged() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private int progress = 0;

    private boolean running = false;

    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isRunning() { return running; }

    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1 || !canDistilOneMore()) return;
        // The product of int and long is a long, so this division is done in long. For example,
        // 8000 / 4000 = 2 batches.
        long affordableBatches = hydrocarbonTank.getStored()
                / (HYDROCARBON_PER_BATCH * MB_PER_UNIT);

        // The batch count is clamped to the int range before it is passed on.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK, energy.getEnergyStored(),
                (int) Math.min(Integer.MAX_VALUE, affordableBatches),
                this::canDistilOneMore, this::finishBatch);

        // The energy for all replayed ticks is drawn in one lump.
        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    private boolean canDistilOneMore() {
        // Same checks as tickMachine except energy, which OfflineCatchUp budgets itself.
        return hydrocarbonTank.getStored() >= HYDROCARBON_PER_BATCH * MB_PER_UNIT && canOutput();
    }

    private void tickMachine() {
        boolean canWork = hydrocarbonTank.getStored() >= HYDROCARBON_PER_BATCH * MB_PER_UNIT
                && canOutput()
                && energy.hasEnough(ENERGY_PER_TICK);

        // Any stall resets progress to 0, discarding the partly done batch.
        if (!canWork) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            syncRunning(false);
            return;
        }

        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            // On the 200th paid tick a canister is produced and progress restarts.
            if (progress >= MAX_PROGRESS) {
                finishBatch();
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
    }

    private void syncRunning(boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Simulates inserting a fresh canister. If it does not fully fit beside what is already in the
     * slot, the machine waits.
     */
    private boolean canOutput() {
        ItemStack remainder = items.insertItem(SLOT_OUTPUT, ButaneCanisters.makeCanister(), true);
        return remainder.isEmpty();
    }

    private void finishBatch() {
        // Draws 4000 mB as an internal action before filling the slot. canOutput already confirmed
        // that the canister fits.
        hydrocarbonTank.extract(HYDROCARBON_PER_BATCH * MB_PER_UNIT, Action.EXECUTE, AutomationType.INTERNAL);
        items.insertItem(SLOT_OUTPUT, ButaneCanisters.makeCanister(), false);
    }

    /**
     * Each non-empty stack goes to the dropper and its slot is then cleared, so nothing is dropped
     * twice.
     */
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
        // The tank contents are saved under their own key, next to energy, progress and items.
        tag.put("HydrocarbonTank", hydrocarbonTank.serializeNBT(registries));
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        // The tank is restored only when its key exists; otherwise it keeps its current contents.
        if (tag.contains("HydrocarbonTank")) {
            hydrocarbonTank.deserializeNBT(registries, tag.getCompound("HydrocarbonTank"));
        }
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses the full save, so clients receive tank level, energy, progress, slot and running
        // state together.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
