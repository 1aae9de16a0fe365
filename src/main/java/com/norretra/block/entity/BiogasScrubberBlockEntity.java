package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.util.ModEnergyStorage;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.IMekanismChemicalHandler;
import mekanism.common.tile.TileEntityChemicalTank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Splits raw biogas into CO2 and methane using FE. Each output tank has a
 * Mekanism gas mode that can dump its contents.
 */
public class BiogasScrubberBlockEntity extends BlockEntity implements IMekanismChemicalHandler {
    /**
     * Units are FE for energy and ticks for progress. The BATCH constants are in units, multiplied
     * by MB_PER_UNIT, so one batch is 2000 mB biogas giving 1000 mB CO2 and 1000 mB methane.
     */
    public static final int CAPACITY = 32000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 40;
    public static final int MAX_PROGRESS = 160;
    public static final int BIOGAZ_PER_BATCH = 2;
    public static final int CO2_PER_BATCH = 1;
    public static final int METHANE_PER_BATCH = 1;

    /** mB per batch unit. */
    public static final long MB_PER_UNIT = 1000L;

    /** Tank capacities in mB. */
    public static final long BIOGAZ_TANK_CAPACITY = 8_000L;
    public static final long CO2_TANK_CAPACITY = 4_000L;
    public static final long METHANE_TANK_CAPACITY = 4_000L;

    /** mB drained per tick in {@link TileEntityChemicalTank.GasMode#DUMPING}. */
    private static final long DUMP_RATE = 40L;
    /** Fraction of capacity that {@link TileEntityChemicalTank.GasMode#DUMPING_EXCESS}
     *  drains down to, then holds. */
    private static final double DUMP_EXCESS_KEEP_RATIO = 0.5D;

    /**
     * Receive limit is 400 per tick and extract is 0, so outside handlers can fill this storage
     * but never drain it.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(
            CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /** Raw biogas input tank — only accepts {@code BIOGAZ_BRUT}. */
    private final IChemicalTank biogazTank;
    /** CO2 output tank — only ever filled by our finishBatch. */
    private final IChemicalTank co2Tank;
    /** Methane output tank. */
    private final IChemicalTank methaneTank;

    /** Tanks in the order returned by {@link #getAllTanks}. */
    private final java.util.List<IChemicalTank> chemicalTanks;
    /** Tanks in the order exposed to chemical handlers on every side. */
    private final java.util.List<IChemicalTank> exposedTanks;

    /**
     * Mekanism gas mode per output tank:
     * {@link TileEntityChemicalTank.GasMode#IDLE} keeps the gas;
     * {@link TileEntityChemicalTank.GasMode#DUMPING} drains
     * {@link #DUMP_RATE} mB/t until empty;
     * {@link TileEntityChemicalTank.GasMode#DUMPING_EXCESS} drains only
     * the part above {@link #DUMP_EXCESS_KEEP_RATIO} of capacity.
     *
     * <p>Applied every tick by {@link #handleDumpMode}, whether or not the
     * machine is running, and saved to NBT.</p>
     */
    private TileEntityChemicalTank.GasMode co2Mode = TileEntityChemicalTank.GasMode.IDLE;
    private TileEntityChemicalTank.GasMode methaneMode = TileEntityChemicalTank.GasMode.IDLE;

    /** Per-side handler wrappers, created on demand. */
    private final Map<Direction, IChemicalHandler> sidedHandlers = new EnumMap<>(Direction.class);

    private int progress = 0;
    private boolean running = false;

    public BiogasScrubberBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.BIOGAS_SCRUBBER_BE.get(), pos, state);
        // The input tank rejects every chemical except BIOGAZ_BRUT. Any change in any tank syncs
        // to clients through onContentsChanged.
        this.biogazTank = BasicChemicalTank.inputModern(
                BIOGAZ_TANK_CAPACITY,
                s -> s.is(NorreTra.BIOGAZ_BRUT.get()),
                this::onContentsChanged);
        this.co2Tank = BasicChemicalTank.output(CO2_TANK_CAPACITY, this::onContentsChanged);
        this.methaneTank = BasicChemicalTank.output(METHANE_TANK_CAPACITY, this::onContentsChanged);
        // Both lists share the same 3 tank instances; only the order differs.
        this.chemicalTanks = java.util.List.of(this.biogazTank, this.co2Tank, this.methaneTank);
        // Exposed order puts methane before CO2, unlike getAllTanks. Handler tank indices follow
        // this order.
        this.exposedTanks = java.util.List.of(this.biogazTank, this.methaneTank, this.co2Tank);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }
    public int getEnergyCapacity() { return CAPACITY; }
    public long getEnergyPerTick() { return ENERGY_PER_TICK; }

    public IChemicalTank getBiogazTank() { return biogazTank; }
    public IChemicalTank getCo2Tank() { return co2Tank; }
    public IChemicalTank getMethaneTank() { return methaneTank; }
    public java.util.List<IChemicalTank> getAllTanks() { return chemicalTanks; }

    public long getBiogazStored() { return biogazTank.getStored(); }
    public long getBiogazCapacity() { return biogazTank.getCapacity(); }
    public long getCo2Stored() { return co2Tank.getStored(); }
    public long getCo2Capacity() { return co2Tank.getCapacity(); }
    public long getMethaneStored() { return methaneTank.getStored(); }
    public long getMethaneCapacity() { return methaneTank.getCapacity(); }

    /** Current dump mode for the CO2 output tank. */
    public TileEntityChemicalTank.GasMode getCo2Mode() { return co2Mode; }
    /** Current dump mode for the methane output tank. */
    public TileEntityChemicalTank.GasMode getMethaneMode() { return methaneMode; }

    /**
     * Cycle a tank's gas mode: 0 = CO2, 1 = methane. The biogas input has
     * no mode.
     */
    public void nextMode(int button) {
        // Any other button value only marks the block dirty.
        if (button == 0)      co2Mode     = co2Mode.getNext();
        else if (button == 1) methaneMode = methaneMode.getNext();
        setChanged();
    }

    @Override
    public java.util.List<IChemicalTank> getChemicalTanks(Direction side) {
        return exposedTanks;
    }

    public IChemicalHandler getChemicalHandler(Direction side) {
        // A null side is the internal, unsided view and uses this object directly.
        if (side == null) return this;
        return sidedHandlers.computeIfAbsent(side,
                s -> new com.norretra.util.SidedChemicalHandler(this, s));
    }

    public void onContentsChanged() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isRunning() { return running; }

    private final com.norretra.util.MachineSync sync = new com.norretra.util.MachineSync();
    private final com.norretra.util.MachineCatchUp catchUpClock =
            new com.norretra.util.MachineCatchUp();

    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    /** Fast-forward across offline chunk-unload gaps. */
    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1 || !canScrubOneMore()) return;
        // For example, 8000 mB stored / 2000 gives 4 batches. The count is capped to fit an int.
        long affordableBatches = biogazTank.getStored() / ((long) BIOGAZ_PER_BATCH * MB_PER_UNIT);
        com.norretra.util.OfflineCatchUp.Outcome outcome =
                com.norretra.util.OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS,
                        ENERGY_PER_TICK, energy.getEnergyStored(),
                        (int) Math.min(Integer.MAX_VALUE, affordableBatches),
                        this::canScrubOneMore, this::finishBatch);
        // Offline energy use is taken in one go after the run.
        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** Can the machine scrub one more batch? (live-tick gates, no progress). */
    private boolean canScrubOneMore() {
        return biogazTank.getStored() >= (long) BIOGAZ_PER_BATCH * MB_PER_UNIT
                && canOutput();
    }

    private void tickMachine() {
        // The energy check comes last. Without enough energy the machine counts as stopped and
        // progress resets to 0.
        boolean canWork = biogazTank.getStored() >= (long) BIOGAZ_PER_BATCH * MB_PER_UNIT
                && canOutput()
                && energy.hasEnough(ENERGY_PER_TICK);
        if (canWork) {
            // Progress only advances when the energy was actually taken. A failed consume leaves
            // the machine marked running without advancing.
            if (energy.consume(ENERGY_PER_TICK)) {
                progress++;
                if (progress >= MAX_PROGRESS) {
                    finishBatch();
                    progress = 0;
                }
                setChanged();
            }
            syncRunning(true);
        } else {
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
        }
        // Dump mode runs INDEPENDENTLY of the scrubbing state — you
        // want to flush a stuck CO2 buffer even when no biogaz is
        // coming in. Reads + drains the output tanks every tick:
        //   - DUMPING → drain full DUMP_RATE per tank, per tick.
        //   - DUMPING_EXCESS → drain only excess above DUMP_EXCESS_KEEP_RATIO
        //     of capacity, capped at DUMP_RATE per tick.
        handleDumpMode(co2Tank, co2Mode);
        // Dumping is applied after any batch this tick, so gas from a just-finished batch can be
        // drained in the same tick.
        handleDumpMode(methaneTank, methaneMode);
    }

    /**
     * Drain {@code tank} per its {@link TileEntityChemicalTank.GasMode}.
     * IDLE is a no-op. DUMPING drains the full per-tick rate. DUMPING_EXCESS
     * drains until the tank is at {@link #DUMP_EXCESS_KEEP_RATIO} of capacity,
     * then stops.
     */
    private void handleDumpMode(IChemicalTank tank, TileEntityChemicalTank.GasMode mode) {
        // An empty tank is skipped, so a DUMPING shrink never runs on nothing.
        if (tank.isEmpty()) return;
        if (mode == TileEntityChemicalTank.GasMode.DUMPING) {
            tank.shrinkStack(DUMP_RATE, Action.EXECUTE);
        } else if (mode == TileEntityChemicalTank.GasMode.DUMPING_EXCESS) {
            // For example, 4000 * 0.5 = 2000. A tank at 2030 mB loses 30 mB. A tank at 3000 mB
            // loses 40 mB per tick until it reaches 2000.
            long target = Math.round(tank.getCapacity() * DUMP_EXCESS_KEEP_RATIO);
            long stored = tank.getStored();
            if (target < stored) {
                tank.shrinkStack(Math.min(stored - target, DUMP_RATE), Action.EXECUTE);
            }
        }
    }

    private void syncRunning(boolean now) {
        if (now == running) return;
        running = now;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean canOutput() {
        // canOutput needs room for both outputs at once, so one full tank stops the batch even if
        // the other has space.
        long co2Amount = (long) CO2_PER_BATCH * MB_PER_UNIT;
        long methaneAmount = (long) METHANE_PER_BATCH * MB_PER_UNIT;
        // Both output tanks must have room for a full batch.
        return co2Tank.getStored() + co2Amount <= co2Tank.getCapacity()
                && methaneTank.getStored() + methaneAmount <= methaneTank.getCapacity();
    }

    /**
     * Only called after canScrubOneMore or canWork passed, so all three amounts fit. The insert
     * results are not checked.
     */
    private void finishBatch() {
        biogazTank.extract((long) BIOGAZ_PER_BATCH * MB_PER_UNIT, Action.EXECUTE, AutomationType.INTERNAL);
        co2Tank.insert(new ChemicalStack(NorreTra.CO2_GAS, (long) CO2_PER_BATCH * MB_PER_UNIT),
                Action.EXECUTE, AutomationType.INTERNAL);
        methaneTank.insert(new ChemicalStack(NorreTra.METHANE_PUR, (long) METHANE_PER_BATCH * MB_PER_UNIT),
                Action.EXECUTE, AutomationType.INTERNAL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.put("BiogazTank", biogazTank.serializeNBT(registries));
        tag.put("Co2Tank", co2Tank.serializeNBT(registries));
        tag.put("MethaneTank", methaneTank.serializeNBT(registries));
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
        // Modes are saved by their serialized name. readMode matches that name back and falls back
        // to IDLE.
        tag.putString("Co2Mode", co2Mode.getSerializedName());
        tag.putString("MethaneMode", methaneMode.getSerializedName());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        if (tag.contains("BiogazTank")) biogazTank.deserializeNBT(registries, tag.getCompound("BiogazTank"));
        if (tag.contains("Co2Tank")) co2Tank.deserializeNBT(registries, tag.getCompound("Co2Tank"));
        if (tag.contains("MethaneTank")) methaneTank.deserializeNBT(registries, tag.getCompound("MethaneTank"));
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
        co2Mode = readMode(tag, "Co2Mode");
        methaneMode = readMode(tag, "MethaneMode");
    }

    /** Defaults to IDLE if the tag is missing or holds an unknown name. */
    private static TileEntityChemicalTank.GasMode readMode(CompoundTag tag, String key) {
        if (!tag.contains(key)) return TileEntityChemicalTank.GasMode.IDLE;
        String name = tag.getString(key);
        for (TileEntityChemicalTank.GasMode m : TileEntityChemicalTank.GasMode.values()) {
            if (m.getSerializedName().equals(name)) return m;
        }
        return TileEntityChemicalTank.GasMode.IDLE;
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
