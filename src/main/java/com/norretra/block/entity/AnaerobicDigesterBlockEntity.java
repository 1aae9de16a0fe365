/*
 * Runs the digester's processing on the server. Each batch takes four pulp and draws energy every
 * tick for 200 ticks, then yields one fertilizer and 2000 mB of crude biogas; every tenth batch
 * also removes one yeast item. serverTick first replays ticks that passed while unloaded through
 * OfflineCatchUp, then runs the live tick, then hands progress and energy to MachineSync. Both
 * paths complete batches through finishBatch, so output and yeast accounting match either way. The
 * door's opening amount is eased only on the client, from the persisted doorOpen flag that block
 * updates carry there.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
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
 * Server-side state for the Anaerobic Digester: converts {@code biomass_pulp} into
 * crude biogas and nutrient fertiliser, fully consuming one Saccharomyces
 * cerevisiae unit every ten processed batches. RF + a chemical tank + idle catch-up.
 */
public class AnaerobicDigesterBlockEntity extends BlockEntity implements IMekanismChemicalHandler {

    // ------------------------------------------------------------------ constants
    public static final int CAPACITY          = 40_000;
    /**
     * At 50 RF per tick a 200-tick batch costs 10,000 RF, so a full 40,000 RF buffer covers four
     * batches. Filling from empty at the 400 RF per tick input limit takes 100 ticks.
     */
    public static final int MAX_RECEIVE       = 400;
    public static final int ENERGY_PER_TICK   = 50;
    public static final int MAX_PROGRESS      = 200;
    public static final int PULP_PER_BATCH    = 4;
    public static final int FERTILIZER_PER_BATCH = 1;
    public static final int BIOGAZ_PER_BATCH  = 2;   // in units (see MB_PER_UNIT)
    public static final int BATCHES_PER_LEVURE = 10;

    /** 1 "unit" of chemical = 1000 mB. */
    public static final long MB_PER_UNIT      = 1000L;
    /**
     * Each batch adds 2 × 1000 = 2000 mB, so an undrained tank holds exactly four batches of
     * output before canOutput stops work.
     */
    public static final long BIOGAZ_TANK_CAPACITY = 8L * MB_PER_UNIT; // 8 units of crude biogaz

    // ------------------------------------------------------------------ slots
    public static final int SLOT_PULP       = 0;
    public static final int SLOT_LEVURE     = 1;
    public static final int SLOT_FERTILIZER = 2;

    // ------------------------------------------------------------------ logic
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * Three slots: pulp input, yeast, and fertilizer output. isItemValid limits each slot to its
     * single item.
     */
    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_PULP       -> stack.is(NorreTra.BIOMASS_PULP.get());
                case SLOT_LEVURE     -> stack.is(NorreTra.SACCHAROMYCES_CEREVISIAE.get());
                case SLOT_FERTILIZER -> stack.is(NorreTra.NUTRIENT_FERTILIZER.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            AnaerobicDigesterBlockEntity.this.setChanged();
            // Only changes to the fertilizer slot push a block update to clients; changes to the
            // other slots just mark the entity dirty.
            if (slot == SLOT_FERTILIZER && level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /**
     * Tank changes go through onContentsChanged, which both marks the entity dirty and sends a
     * block update.
     */
    private final IChemicalTank biogazTank = BasicChemicalTank.output(
            BIOGAZ_TANK_CAPACITY,
            this::onContentsChanged);

    private final List<IChemicalTank> chemicalTanks = List.of(biogazTank);

    /**
     * Filled lazily by getChemicalHandler, with one wrapper kept per face.
     */
    private final Map<Direction, IChemicalHandler> sidedHandlers =
            new EnumMap<>(Direction.class);

    private int progress = 0;

    /**
     * Whether the machine did work on the last tick. Persisted and synced to
     * the client so the renderer can animate.
     */
    private boolean running = false;

    /**
     * How many pulp-batches we've processed since the last consumed Levure.
     * Resets back to 0 once it reaches {@link #BATCHES_PER_LEVURE}, at which
     * point one Levure unit is extracted. Persisted so a server restart
     * doesn't lose progress.
     */
    private int batchesSinceLevure = 0;

    // Door open/close is eased on the client.
    private static final float DOOR_STEP_PER_TICK = 0.1f;
    private boolean doorOpen = false;
    public float prevOpenAmount = 0f;
    public float openAmount = 0f;

    public AnaerobicDigesterBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.ANAEROBIC_DIGESTER_BE.get(), pos, state);
    }

    public void setDoorOpen(boolean open) {
        // Returns early when the state is unchanged, so repeated calls cause no save or packet.
        if (this.doorOpen == open) return;
        this.doorOpen = open;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    /**
     * Moves openAmount 0.1 toward 1 or 0 per call and clamps at the target, so a full swing takes
     * ten calls. prevOpenAmount keeps the prior value so the two can be blended between ticks.
     */
    public void clientDoorTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        if (openAmount < target) {
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }

    // ------------------------------------------------------------------ accessors
    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored()             { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }

    /** Convenience: current biogas amount in mB. */
    public long getBiogazStored() { return biogazTank.getStored(); }
    /** Convenience: capacity of the biogas tank in mB. */
    public long getBiogazCapacity() { return biogazTank.getCapacity(); }

    /** Expose the tanks (same list for every side). */
    public List<IChemicalTank> getChemicalTanks(Direction side) { return chemicalTanks; }

    /**
     * Per-side chemical handlers; a null side returns this entity itself.
     * Cached per face so we don't allocate a new wrapper every neighbour lookup.
     */
    public IChemicalHandler getChemicalHandler(Direction side) {
        if (side == null) return this;
        return sidedHandlers.computeIfAbsent(side,
                s -> new SidedChemicalHandler(this, s));
    }

    public void onContentsChanged() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public int getProgress()    { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isRunning()  { return running; }

    // ------------------------------------------------------------------ tick logic

    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUpClock = new MachineCatchUp();
    /**
     * Catch-up runs before the live tick, so ticks spent unloaded are credited before this tick's
     * work. The clock is only read when a level is present.
     */
    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void catchUp(long elapsedTicks) {
        // Nothing is replayed for zero elapsed ticks. If a batch can't be finished right now, the
        // replay is skipped and progress stays as it was.
        if (elapsedTicks < 1) return;
        if (!canDigestOneMore()) return;
        // The pulp stack caps how many batches the replay may finish; for example, 17 pulp / 4 = 4
        // batches by integer division.
        int affordableBatches = items.getStackInSlot(SLOT_PULP).getCount() / PULP_PER_BATCH;

        // OfflineCatchUp receives the elapsed ticks, current progress, per-tick cost and stored
        // energy, plus canDigestOneMore to recheck before each batch and finishBatch to apply it.
        // The energy it reports as used is then drawn from the buffer.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK, energy.getEnergyStored(), affordableBatches,
                this::canDigestOneMore, this::finishBatch);
        energy.consume(outcome.energyConsumed());
        // Progress is written back and the entity marked dirty only when the replay finished a
        // batch or moved progress.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * Same item and output checks as tickMachine, but without the energy test; stored energy is
     * passed to the catch-up separately.
     */
    private boolean canDigestOneMore() {
        return items.getStackInSlot(SLOT_PULP).getCount() >= PULP_PER_BATCH
                && !items.getStackInSlot(SLOT_LEVURE).isEmpty()
                && canOutput();
    }

    private void tickMachine() {
        boolean canWork = items.getStackInSlot(SLOT_PULP).getCount() >= PULP_PER_BATCH
                && !items.getStackInSlot(SLOT_LEVURE).isEmpty()
                && canOutput()
                && energy.hasEnough(ENERGY_PER_TICK);
        // Any blocked condition, including too little energy, discards partial progress, so an
        // interrupted batch restarts from zero.
        if (!canWork) {
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }
        // Progress only advances on ticks whose energy draw succeeded. On the 200th such tick the
        // batch completes and the counter restarts at 0.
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

    /**
     * Only a change of the flag is saved and sent, so steady ticks cause no block updates.
     */
    private void syncRunning(boolean now) {
        if (now == running) return;
        running = now;
        setChanged();
        // Push the flag to the client.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Fertilizer room is checked with a simulated insert, and biogas room by arithmetic. For
     * example, 6000 mB stored + 2000 = 8000 fits the 8000 capacity, but 6001 mB does not.
     */
    private boolean canOutput() {
        ItemStack fertRemainder = items.insertItem(SLOT_FERTILIZER, new ItemStack(NorreTra.NUTRIENT_FERTILIZER.get(), FERTILIZER_PER_BATCH), true);
        long biogazAmount = (long) BIOGAZ_PER_BATCH * MB_PER_UNIT;
        return fertRemainder.isEmpty() && biogazTank.getStored() + biogazAmount <= biogazTank.getCapacity();
    }

    /**
     * Does not recheck inputs or room: it extracts, inserts and fills unconditionally, so callers
     * must confirm canDigestOneMore, or the equivalent tickMachine test, first.
     */
    private void finishBatch() {
        items.extractItem(SLOT_PULP, PULP_PER_BATCH, false);
        items.insertItem(SLOT_FERTILIZER, new ItemStack(NorreTra.NUTRIENT_FERTILIZER.get(), FERTILIZER_PER_BATCH), false);
        biogazTank.insert(new ChemicalStack(NorreTra.BIOGAZ_BRUT, BIOGAZ_PER_BATCH * MB_PER_UNIT),
                Action.EXECUTE, AutomationType.INTERNAL);

        // Saccharomyces budget — after every 10 batches, one cerevisiae is fully consumed.
        batchesSinceLevure++;
        // The counter wraps at 10: batches 1 to 9 leave the yeast alone, and the tenth removes one
        // item and resets the count to 0.
        if (batchesSinceLevure >= BATCHES_PER_LEVURE) {
            batchesSinceLevure = 0;
            items.extractItem(SLOT_LEVURE, 1, false);
        }
    }

    /**
     * Each non-empty stack goes to dropper and its slot is then cleared, so a second call drops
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

    // ------------------------------------------------------------------ persistence
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("BiogazTank", biogazTank.serializeNBT(registries));
        tag.putBoolean("Running", running);
        // The catch-up clock writes its own keys into the same tag, so its reference point
        // survives unloads and drives the next catch-up.
        catchUpClock.save(tag);
        tag.putInt("BatchesSinceLevure", batchesSinceLevure);
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0 or false through CompoundTag's getters. Items and the tank are
        // only replaced when their keys exist, otherwise they keep their current contents.
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("BiogazTank")) biogazTank.deserializeNBT(registries, tag.getCompound("BiogazTank"));
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
        batchesSinceLevure = tag.getInt("BatchesSinceLevure");
        doorOpen = tag.getBoolean("DoorOpen");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save data, items and tank included, becomes the client sync tag; this is how
        // running, doorOpen and stored amounts reach the client.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
