/*
 * Turns petri dishes into yeast one at a time while connected to a powered vacuum pump, and
 * animates a door on the client. The server tick applies elapsed catch-up ticks through
 * OfflineCatchUp, rechecks pump connectivity on a cooldown, advances progress by one and hands
 * progress to MachineSync. The vacuumOk, running and doorOpen flags each send a block update to
 * clients only when they change. All three are saved along with progress, items and the catch-up
 * clock. On the client, clientDoorTick moves openAmount toward the target that doorOpen sets.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.util.MachineCatchUp;
import com.norretra.util.MachineSync;
import com.norretra.util.OfflineCatchUp;
import com.norretra.util.VacuumConnectivity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class VacuumCultureChamberBlockEntity extends BlockEntity {
    /**
     * A culture run completes on the 300th consecutive working tick, and a non-working tick resets
     * progress.
     */
    public static final int MAX_PROGRESS = 300; // 15s @ 20 tps
    /**
     * Connectivity is checked on the first tick and then every 41 ticks, because the cooldown is
     * read before decrementing and fires at 0.
     */
    private static final int VACUUM_RECHECK_INTERVAL = 40;

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    /**
     * ItemStackHandler.insertItem also checks isItemValid, so slot 0 accepts only petri dishes and
     * slot 1 only yeast, including inserts made by finishOperation.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_INPUT -> stack.is(NorreTra.PETRI_DISH.get());
                case SLOT_OUTPUT -> stack.is(NorreTra.SACCHAROMYCES_CEREVISIAE.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Only marks the entity for saving; no block update is sent from here.
            setChanged();
        }
    };

    private int progress = 0;
    private int vacuumRecheckCooldown = 0;
    /**
     * Cached pump connectivity: false until the first check, and restored from NBT on load.
     */
    private boolean vacuumOk = false;
    /** True only while actively culturing. */
    private boolean running = false;

    public VacuumCultureChamberBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.VACUUM_CULTURE_CHAMBER_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isVacuumOk() { return vacuumOk; }
    /** True only while the chamber is currently culturing. */
    public boolean isRunning() { return running; }

    // --- Door animation ---
    private boolean doorOpen = false;
    /**
     * Holds last tick's openAmount, so this value and openAmount bound the step taken on the
     * current tick.
     */
    public float prevOpenAmount = 0.0f;
    /**
     * Client-side door position from 0 (closed) to 1 (open). Only clientDoorTick moves it, and it
     * is not saved.
     */
    public float openAmount = 0.0f;
    /**
     * At 0.1 per tick, a full swing from closed to open takes 10 ticks.
     */
    private static final float DOOR_STEP_PER_TICK = 0.1f;

    /** Sets the door state and syncs it to clients when it changes. */
    public void setDoorOpen(boolean open) {
        // Repeated calls with the same value do nothing. A real change sends a block update whose
        // tag carries DoorOpen, and that gives clientDoorTick its new target.
        if (this.doorOpen != open) {
            this.doorOpen = open;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** Whether the door is set to open. */
    public boolean isDoorOpen() { return doorOpen; }

    /** Client-side tick callback: steps openAmount toward the target. */
    public void clientDoorTick() {
        // Stored first so that prevOpenAmount is the value before this step.
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1.0f : 0.0f;
        if (openAmount < target) {
            // Clamped to the target, so 0.95 + 0.1 becomes 1.0, not 1.05; the closing branch
            // clamps at 0 the same way.
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }


    public void serverTick() {
        // Catch-up runs first, then the regular step, and MachineSync then sees the resulting
        // progress.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress);
    }

    /** Wall-clock catch-up via OfflineCatchUp. */
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1 || level == null) return;
        // Refreshed here because the cached flag may be up to a recheck interval old, and
        // canCultureOneMore reads it on every run.
        vacuumOk = VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
        if (!canCultureOneMore()) return;

        // Receives the elapsed ticks, progress, MAX_PROGRESS, the dish count, canCultureOneMore as
        // the per-run check and a finisher. The finisher looks up slot 0 again on each run,
        // because extraction changes that slot.
        var outcome = OfflineCatchUp.run(
                elapsedTicks,
                progress, MAX_PROGRESS,
                0, 0,
                items.getStackInSlot(SLOT_INPUT).getCount(),
                this::canCultureOneMore,
                () -> finishOperation(items.getStackInSlot(SLOT_INPUT)));
        // Progress is replaced and saved only when runs happened or progress moved.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** Whether one more culture run is possible (input, live vacuum, room for output). */
    private boolean canCultureOneMore() {
        // Same three conditions as canWork in tickMachine, so catch-up and regular ticks agree on
        // when work is possible.
        return items.getStackInSlot(SLOT_INPUT).is(NorreTra.PETRI_DISH.get())
                && vacuumOk && canOutput();
    }

    private void tickMachine() {
        if (vacuumRecheckCooldown-- <= 0) {
            vacuumRecheckCooldown = VACUUM_RECHECK_INTERVAL;
            // A null level counts as disconnected. A change is saved and sent to clients; a steady
            // result is not.
            boolean now = level != null && VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
            if (now != vacuumOk) {
                vacuumOk = now;
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        boolean canWork = input.is(NorreTra.PETRI_DISH.get())
                && vacuumOk
                && canOutput();

        if (!canWork) {
            // Progress is discarded, not paused: losing the pump at tick 299 means the next run
            // starts from 0.
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }

        progress++;
        // On the 300th working tick one dish becomes one yeast and progress wraps to 0.
        if (progress >= MAX_PROGRESS) {
            finishOperation(input);
            progress = 0;
        }
        setChanged();
        // Sends an update only on the first working tick after idle.
        syncRunning(true);
    }

    /**
     * Sends a block update only when running flips, so steady work or steady idle costs no
     * packets.
     */
    private void syncRunning(boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean canOutput() {
        ItemStack remainder = items.insertItem(SLOT_OUTPUT,
                new ItemStack(NorreTra.SACCHAROMYCES_CEREVISIAE.get()), true);
        return remainder.isEmpty();
    }

    private void finishOperation(ItemStack input) {
        // Inserts first and then removes one dish; the work check just made has already confirmed
        // the output has room.
        items.insertItem(SLOT_OUTPUT, new ItemStack(NorreTra.SACCHAROMYCES_CEREVISIAE.get()), false);
        items.extractItem(SLOT_INPUT, 1, false);
    }

    public void dropContents(java.util.function.Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            // Each non-empty stack is handed to dropper and its slot cleared, so a second call
            // hands over nothing.
            if (!s.isEmpty()) { dropper.accept(s); items.setStackInSlot(i, ItemStack.EMPTY); }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Progress", progress);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("VacuumOk", vacuumOk);
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
        // DoorOpen is saved and, through getUpdateTag, sent to clients; the animated openAmount is
        // not saved.
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        vacuumOk = tag.getBoolean("VacuumOk");
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
        doorOpen = tag.getBoolean("DoorOpen");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses saveAdditional, so every block update gives clients progress, both slots and the
        // vacuum, running and door flags.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
    /** Client sync helper, ticked with the current progress; see MachineSync. */
    private final MachineSync sync = new MachineSync();
}
