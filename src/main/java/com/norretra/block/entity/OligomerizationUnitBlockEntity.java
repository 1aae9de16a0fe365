package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;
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
import mekanism.api.chemical.ChemicalStack;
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

/**
 * The Oligomerization Unit block entity. It converts purified methane (CH₄) into a
 * hydrocarbon mix.
 *
 * <p>FE energy buffer, a CATALYST SLOT whose {@code catalystUses} tick down (the slot is
 * emptied when exhausted), and a TWO-TANK chemical layout —</p>
 * <ul>
 *   <li>TANK 0 (input): Methane (METHANE_PUR)</li>
 *   <li>TANK 1 (output): Hydrocarbon Mix (HYDROCARBON_MIX)</li>
 * </ul>
 *
 * <h3>Tuning knobs</h3>
 * <ul>
 *   <li>{@link #METHANE_PER_BATCH} — methane consumed per oligomerization (units of {@link #MB_PER_UNIT} mB).</li>
 *   <li>{@link #HYDROCARBON_PER_BATCH} — hydrocarbon produced per oligomerization (units of {@link #MB_PER_UNIT} mB).</li>
 *   <li>{@link #MAX_PROGRESS} / {@link #ENERGY_PER_TICK} — batch duration and per-tick energy cost.</li>
 * </ul>
 */
public class OligomerizationUnitBlockEntity extends BlockEntity implements IMekanismChemicalHandler {

    // --- Tuning knobs ---
    public static final int CAPACITY = 40_000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 60;
    public static final int MAX_PROGRESS = 240;
    public static final int METHANE_PER_BATCH = 4;
    public static final int HYDROCARBON_PER_BATCH = 1;

    public static final long MB_PER_UNIT = 1000L;
    /**
     * Tank sizes follow the batch knobs: 4 * 2 * 1000 = 8000 mB holds two batches of methane, and
     * 1 * 4 * 1000 = 4000 mB holds four batches of output.
     */
    public static final long METHANE_TANK_CAPACITY = (long) METHANE_PER_BATCH * 2 * MB_PER_UNIT;
    public static final long HYDROCARBON_TANK_CAPACITY = (long) HYDROCARBON_PER_BATCH * 4 * MB_PER_UNIT;

    /** Single catalyst slot. */
    public static final int SLOT_CATALYST = 0;

    /**
     * The third argument is 0, so this buffer accepts up to 400 FE per operation and gives none
     * out; every change marks the block entity dirty.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * A single slot that accepts only the oligomerization catalyst; any other item or slot index
     * is refused.
     */
    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == SLOT_CATALYST && stack.is(NorreTra.OLIGOMERIZATION_CATALYST.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /** IN: Methane (METHANE_PUR). */
    private final IChemicalTank methaneTank = BasicChemicalTank.inputModern(
            METHANE_TANK_CAPACITY,
            stack -> stack.is(NorreTra.METHANE_PUR.get()),
            this::onContentsChanged);

    /** OUT: Hydrocarbon Mix. */
    private final IChemicalTank hydrocarbonTank = BasicChemicalTank.output(
            HYDROCARBON_TANK_CAPACITY, this::onContentsChanged);

    /**
     * Fixed order: index 0 is methane input, index 1 is hydrocarbon output. The same list is
     * returned for every side.
     */
    private final List<IChemicalTank> chemicalTanks = List.of(methaneTank, hydrocarbonTank);

    /**
     * Sided wrappers are created lazily, one per direction, and then reused.
     */
    private final Map<Direction, IChemicalHandler> sidedHandlers = new EnumMap<>(Direction.class);

    private int progress = 0;
    private boolean running = false;

    public OligomerizationUnitBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.OLIGOMERIZATION_UNIT_BE.get(), pos, state);
    }

    // --- Accessors ---

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }

    public ItemStackHandler getItemHandler() { return items; }

    /** Stored methane in millibuckets. */
    public long getMethaneStored() { return methaneTank.getStored(); }
    public long getMethaneCapacity() { return methaneTank.getCapacity(); }

    /** Stored hydrocarbon in millibuckets. */
    public long getHydrocarbonStored() { return hydrocarbonTank.getStored(); }
    public long getHydrocarbonCapacity() { return hydrocarbonTank.getCapacity(); }

    // --- IMekanismChemicalHandler ---

    @Override
    public List<IChemicalTank> getChemicalTanks(Direction side) {
        return this.chemicalTanks;
    }

    public IChemicalHandler getChemicalHandler(Direction side) {
        // A null side means an internal, unsided query, so the block entity answers directly.
        if (side == null) return this;
        return sidedHandlers.computeIfAbsent(side, s -> new SidedChemicalHandler(this, s));
    }

    /**
     * A tank change marks the entity dirty and also pushes a block update with flag 3, so clients
     * see tank levels change.
     */
    public void onContentsChanged() {
        setChanged();
        if (level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    // --- Progress / UI data ---

    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isRunning() { return running; }

    // --- Server tick ---

    // The catch-up clock tracks game time between ticks so time spent unloaded can be replayed
    // (see serverTick / catchUp).
    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    public void serverTick() {
        // Replay time spent unloaded before the normal tick, so this tick starts from the
        // caught-up state.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    /**
     * Steps the machine {@code elapsedTicks} forward in one batch. The shared
     * {@link OfflineCatchUp} step bounds real work by energy and methane and advances
     * {@code progress} by the elapsed ticks, so the unit picks up mid-batch after an outage.
     */
    private void catchUp(long elapsedTicks) {
        // Nothing to replay for zero elapsed ticks or when a batch could not finish anyway; then
        // progress is left alone and the normal tick decides.
        if (elapsedTicks < 1L || !canOligomeriseOneMore()) return;
        // Integer division: 9000 mB of methane / 4000 mB per batch gives 2 affordable batches.
        long affordableBatches = methaneTank.getStored() / (MB_PER_UNIT * METHANE_PER_BATCH);
        // Batch count is clamped to int range before narrowing. Each finished batch reads the slot
        // again, because wearing may have emptied it.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK,
                energy.getEnergyStored(), (int) Math.min(Integer.MAX_VALUE, affordableBatches),
                this::canOligomeriseOneMore,
                () -> finishBatch(items.getStackInSlot(SLOT_CATALYST)));
        // The energy the replay reports as used is only drawn here, after the run.
        energy.consume(outcome.energyConsumed());
        // Progress is written back when the replay did any work or moved the counter, so a partial
        // batch carries on.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * True when one more oligomerization could finish right now: enough methane, a usable
     * catalyst, and room in the output tank. The energy half of {@link #tickMachine}'s gate is
     * left out here — {@link #catchUp} bounds that by energy separately.
     */
    private boolean canOligomeriseOneMore() {
        // Uses the same threshold as tickMachine: 4 * 1000 = 4000 mB of methane per batch.
        return methaneTank.getStored() >= MB_PER_UNIT * METHANE_PER_BATCH
                && catalystHasCharge(items.getStackInSlot(SLOT_CATALYST))
                && canOutput();
    }

    private void tickMachine() {
        ItemStack catalyst = items.getStackInSlot(SLOT_CATALYST);

        // All four conditions must hold on this tick; if any one fails, progress is dropped below.
        boolean canWork = methaneTank.getStored() >= MB_PER_UNIT * METHANE_PER_BATCH
                && catalystHasCharge(catalyst)
                && canOutput()
                && energy.hasEnough(ENERGY_PER_TICK);

        if (!canWork) {
            // An interrupted batch restarts from zero, so stopping partway loses that progress.
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }
        // Progress only advances when the energy is actually drawn, so a failed draw leaves the
        // tick's progress unchanged.
        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            // At 240 ticks and 60 FE per tick, one batch costs 14,400 FE.
            if (progress >= MAX_PROGRESS) {
                finishBatch(catalyst);
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
    }

    /**
     * The running flag is sent only when it flips, not on every tick.
     */
    private void syncRunning(boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) {
                this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** A catalyst with remaining uses is usable; one with no uses component is usable;
     *  an empty slot or another item is not. */
    private boolean catalystHasCharge(ItemStack catalyst) {
        if (!catalyst.is(NorreTra.OLIGOMERIZATION_CATALYST.get())) return false;
        Integer uses = catalyst.get(ModDataComponents.CATALYST_USES.get());
        // A catalyst with no uses component counts as usable, and wearCatalyst then treats it as
        // having 16 uses.
        return uses == null || uses > 0;
    }

    private boolean canOutput() {
        long amount = MB_PER_UNIT * HYDROCARBON_PER_BATCH;
        // Output must fit in full: 1000 mB of free space is needed for each batch.
        return hydrocarbonTank.getStored() + amount <= hydrocarbonTank.getCapacity();
    }

    /**
     * Callers have already checked methane and output room, so the extract and insert here are not
     * checked again.
     */
    private void finishBatch(ItemStack catalyst) {
        // 1) Spend the methane.
        methaneTank.extract(MB_PER_UNIT * METHANE_PER_BATCH, Action.EXECUTE, AutomationType.INTERNAL);

        // 2) Produce hydrocarbon mix.
        hydrocarbonTank.insert(
                new ChemicalStack(NorreTra.HYDROCARBON_MIX, MB_PER_UNIT * HYDROCARBON_PER_BATCH),
                Action.EXECUTE, AutomationType.INTERNAL);

        // 3) Wear the catalyst.
        wearCatalyst(catalyst);
    }

    /**
     * Tick the catalyst's uses pool down by one; when it hits zero the slot is emptied and the
     * next {@link #catalystHasCharge} check returns false until a new catalyst is inserted.
     */
    private void wearCatalyst(ItemStack catalyst) {
        // A first use without the component gives 16 - 1 = 15 uses left. At 1 use left it reaches
        // 0 and the slot is cleared.
        int uses = catalyst.getOrDefault(ModDataComponents.CATALYST_USES.get(), 16) - 1;
        if (uses <= 0) {
            items.setStackInSlot(SLOT_CATALYST, ItemStack.EMPTY);
        } else {
            catalyst.set(ModDataComponents.CATALYST_USES.get(), uses);
        }
    }

    /**
     * Each non-empty slot is handed to the dropper and then emptied, so a second call drops
     * nothing.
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
        tag.put("MethaneTank", methaneTank.serializeNBT(registries));
        tag.put("HydrocarbonTank", hydrocarbonTank.serializeNBT(registries));
        tag.putBoolean("Running", running);
        // The catch-up clock is saved with the rest, so time spent unloaded can be measured after
        // a reload.
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // The presence checks leave inventory and tanks at their defaults when an older tag lacks
        // these keys.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("MethaneTank")) methaneTank.deserializeNBT(registries, tag.getCompound("MethaneTank"));
        if (tag.contains("HydrocarbonTank"))
            hydrocarbonTank.deserializeNBT(registries, tag.getCompound("HydrocarbonTank"));
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client update carries the full save data, including tanks and the running flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
