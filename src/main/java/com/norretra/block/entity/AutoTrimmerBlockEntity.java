/*
 * Runs the auto-trimmer on the server. Each dry or fresh-frozen plant needs 120 ticks of paid
 * energy and becomes four flower carrying the plant's strain. Fresh-frozen input is only processed
 * when the scanned ambient temperature is 0 or lower. serverTick replays ticks that passed while
 * unloaded through OfflineCatchUp, then runs the live tick, then passes progress and energy to
 * MachineSync; both paths finish plants via finishBatch. The temperature is rescanned on a
 * cooldown and persisted, while door easing and drum rotation are computed on the client from the
 * synced doorOpen and running flags.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.item.ExtractType;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.util.AmbientTemperature;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Server-side state for the Auto-Trimmer: automatically trims plants
 * (dry or fresh-frozen) into loose flower.
 * RF + idle catch-up. The rotating drum only spins while it is running.
 */
public class AutoTrimmerBlockEntity extends BlockEntity {

    // ------------------------------------------------------------------ constants
    public static final int CAPACITY        = 32_000;
    public static final int MAX_RECEIVE     = 400;
    /**
     * 30 RF over 120 ticks is 3600 RF per plant, so a full 32,000 RF buffer covers eight plants
     * with 3,200 RF left over.
     */
    public static final int ENERGY_PER_TICK = 30;
    public static final int MAX_PROGRESS    = 120;
    /** Flower produced per processed plant. */
    public static final int FLOWER_PER_PLANT = 4;

    /** Fresh-frozen plants only trim at or below this ambient temperature. */
    public static final int FROZEN_MAX_TEMP = 0;

    // ------------------------------------------------------------------ slots
    public static final int SLOT_INPUT  = 0;
    public static final int SLOT_OUTPUT = 1;

    public static boolean isTrimmable(ItemStack stack) {
        return stack.is(NorreTra.DRY_CANNABIS_PLANT.get())
                || stack.is(NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get());
    }

    // ------------------------------------------------------------------ logic
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_INPUT  -> isTrimmable(stack);
                case SLOT_OUTPUT -> stack.is(NorreTra.CANNABIS_FLOWER.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any slot change marks the entity dirty and also sends a block update to clients.
            AutoTrimmerBlockEntity.this.setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    private int progress = 0;
    private boolean running = false;
    /** Cached ambient temperature; fresh-frozen input only trims at or below {@link #FROZEN_MAX_TEMP}. */
    private int ambientTemperature = 20;
    /**
     * Starts at 0, so the first tickMachine call scans the temperature immediately.
     */
    private int tempCheckCooldown = 0;

    // -- Animation ----------------------------------------------------------
    // Door eases open/closed on the client.
    private static final float DOOR_STEP_PER_TICK = 0.1f;
    /** Degrees the drum turns per client tick while running. */
    public static final float DRUM_SPEED_DEG_PER_TICK = 9.0f;
    private boolean doorOpen = false;
    public float prevOpenAmount = 0f;
    public float openAmount = 0f;
    public float prevDrumAngle = 0f;
    public float drumAngle = 0f;

    public AutoTrimmerBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.AUTO_TRIMMER_BE.get(), pos, state);
    }

    // ------------------------------------------------------------------ accessors
    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored()             { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress()                 { return progress; }
    public int getMaxProgress()              { return MAX_PROGRESS; }
    public int getAmbientTemperature()       { return ambientTemperature; }
    public boolean isRunning()               { return running; }

    public void setDoorOpen(boolean open) {
        if (this.doorOpen == open) return;
        this.doorOpen = open;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean isDoorOpen() { return doorOpen; }

    /** Client-side animation step. */
    public void clientAnimTick() {
        // The door eases by 0.1 per tick, so a full swing takes ten ticks. The drum turns 9
        // degrees per tick, wrapped at 360, so it completes a turn every 40 ticks and holds still
        // while running is false. The prev fields keep the earlier pose for blending.
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        if (openAmount < target) {
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
        prevDrumAngle = drumAngle;
        if (running) {
            drumAngle = (drumAngle + DRUM_SPEED_DEG_PER_TICK) % 360f;
        }
    }

    // ------------------------------------------------------------------ tick logic

    private final MachineCatchUp catchUpClock = new MachineCatchUp();
    private final MachineSync sync = new MachineSync();

    public void serverTick() {
        // Catch-up is credited before the live tick, and only when a level is present.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1) return;
        // Rescanned before the check, so the frozen-input rule uses a current reading for the
        // whole replay.
        refreshAmbientTemperature();
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        if (!canTrimOneMore()) return;

        // Each operation consumes one plant, so the input count caps how many can finish.
        // canTrimOneMore is rechecked before each plant and finishBatch applies it; the reported
        // energy is then drawn.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK, energy.getEnergyStored(),
                input.getCount(), this::canTrimOneMore, this::finishBatch);
        energy.consume(outcome.energyConsumed());
        // Progress is stored and the entity marked dirty only when the replay finished a plant or
        // moved progress.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** A plant trims when there's a plant to trim, flower room, and (for frozen input) cold enough. */
    private boolean canTrimOneMore() {
        ItemStack current = items.getStackInSlot(SLOT_INPUT);
        return isTrimmable(current) && temperatureAllows(current) && canOutput(current);
    }
    private void refreshAmbientTemperature() {
        // Every scan, including one from catchUp, resets the cooldown to 60. The entity is marked
        // dirty only when the reading changed.
        tempCheckCooldown = 60;
        int scanned = AmbientTemperature.scan(level, worldPosition);
        if (scanned != ambientTemperature) {
            ambientTemperature = scanned;
            setChanged();
        }
    }

    private void tickMachine() {
        // The post-decrement tests the old value. After a scan sets 60, the checks see 60 down to
        // 1 without scanning, and the rescan happens on the 61st tick, when the value is 0.
        if (tempCheckCooldown-- <= 0) {
            refreshAmbientTemperature();
        }
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        boolean canWork = isTrimmable(input)
                && temperatureAllows(input)
                && canOutput(input)
                && energy.hasEnough(ENERGY_PER_TICK);

        // Any failed condition, such as a fresh-frozen plant in warm surroundings, resets partial
        // progress to zero.
        if (!canWork) {
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }
        // Progress advances only on ticks whose energy draw succeeded. At 120 the plant is
        // finished and the counter restarts.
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

    /** Dry plants trim at any temperature; fresh-frozen only at or below 0°C. */
    private boolean temperatureAllows(ItemStack input) {
        // Only fresh-frozen input is gated by temperature. A reading of 1 blocks it, while 0 or
        // below lets it through; dry plants ignore the reading.
        return !input.is(NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get())
                || ambientTemperature <= FROZEN_MAX_TEMP;
    }

    private void syncRunning(boolean now) {
        // Only a change of the flag is saved and sent, so the client drum starts and stops on
        // state changes alone.
        if (now == running) return;
        running = now;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean canOutput(ItemStack input) {
        // Simulates inserting the full four-flower result, so the output slot must take all four.
        // Stacks only merge with matching components, so flower of another strain or extract type
        // in the slot blocks work.
        return items.insertItem(SLOT_OUTPUT, trimmed(input), true).isEmpty();
    }

    private void finishBatch() {
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // The result is built from the input before extraction, so the strain comes from the plant
        // being consumed even when it is the last one. No checks are repeated here; callers
        // confirm canTrimOneMore first.
        ItemStack result = trimmed(input);
        items.extractItem(SLOT_INPUT, 1, false);
        items.insertItem(SLOT_OUTPUT, result, false);
    }

    /**
     * Convert a (dry or frozen) plant stack to loose flower, carrying the strain.
     * Fresh-frozen input stays tagged {@link ExtractType#FRESH_FROZEN}; dry input
     * yields plain flower.
     */
    private static ItemStack trimmed(ItemStack input) {
        // The strain is copied onto the new flower stack. Only fresh-frozen input also gets an
        // extract type; dry input leaves it unset.
        StrainData strain = ModDataComponents.getStrain(input);
        ItemStack flower = ModDataComponents.withStrain(
                new ItemStack(NorreTra.CANNABIS_FLOWER.get(), FLOWER_PER_PLANT), strain);
        if (input.is(NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get())) {
            flower.set(ModDataComponents.EXTRACT_TYPE.get(), ExtractType.FRESH_FROZEN);
        }
        return flower;
    }

    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) { dropper.accept(s); items.setStackInSlot(i, ItemStack.EMPTY); }
        }
    }

    // ------------------------------------------------------------------ persistence
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("Temperature", ambientTemperature);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // A missing Temperature falls back to 20, the same value the field starts with, instead of
        // the 0 that getInt would return.
        ambientTemperature = tag.contains("Temperature") ? tag.getInt("Temperature") : 20;
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
        doorOpen = tag.getBoolean("DoorOpen");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The complete save data, including the temperature and door flag, is sent as the client
        // sync tag, which is how running reaches clientAnimTick.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
