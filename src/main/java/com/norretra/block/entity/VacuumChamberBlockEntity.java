/*
 * Degasses raw BHO oil into shatter one item at a time, and only while connected to a powered
 * vacuum pump. Each server tick applies elapsed catch-up ticks through OfflineCatchUp, rechecks
 * pump connectivity on a cooldown, advances progress by one and hands progress to MachineSync.
 * vacuumOk and running are cached flags shared by both paths, and each sends a block update to
 * clients only when it flips. The shatter keeps the strain of the oil it came from, and on the
 * client, removal or chunk unloading stops the machine sound.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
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

public class VacuumChamberBlockEntity extends BlockEntity {
    /**
     * A degas completes on the 400th consecutive working tick; any tick that cannot work resets
     * progress to zero.
     */
    public static final int MAX_PROGRESS = 400; // 20s
    /** How often we re-check vacuum pump connectivity (ticks). */
    private static final int VACUUM_RECHECK_INTERVAL = 40;

    // Slot layout: 0 = raw BHO oil in, 1 = shatter out.
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    /**
     * ItemStackHandler.insertItem also checks isItemValid, so any caller, finishOperation
     * included, can only put raw oil in slot 0 and shatter in slot 1.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_INPUT -> stack.is(NorreTra.BHO_OIL_RAW.get());
                case SLOT_OUTPUT -> stack.is(NorreTra.SHATTER.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Slot changes only mark the entity for saving; no block update is sent from here.
            setChanged();
        }
    };

    private int progress = 0;
    /**
     * Starts at 0, so connectivity is checked on the first tick. After that the check fires when
     * the value read before decrementing is 0 or less, which gives 41 ticks between checks (40
     * down to 1, then 0).
     */
    private int vacuumRecheckCooldown = 0;
    /**
     * Cached pump connectivity: false until the first check, and restored from NBT on load.
     */
    private boolean vacuumOk = false;
    private boolean running = false; // true only while actively degassing

    public VacuumChamberBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.VACUUM_CHAMBER_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isVacuumOk() { return vacuumOk; }
    /** True only while the chamber is currently degassing. */
    public boolean isRunning() { return running; }

    public void serverTick() {
        // Catch-up runs first, so the regular step continues from whatever progress catch-up left.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress);
    }

    /** Wall-clock catch-up via OfflineCatchUp. */
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1 || level == null) return;
        // Refreshed directly here because the cached flag may be up to a recheck interval old, and
        // canDegasOneMore reads it for every operation.
        vacuumOk = VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
        if (!canDegasOneMore()) return;

        // Receives the elapsed ticks, current progress, MAX_PROGRESS, the oil count,
        // canDegasOneMore as the per-operation check and a finisher. The finisher looks up slot 0
        // again on each call, since every operation extracts from that slot.
        var outcome = OfflineCatchUp.run(
                elapsedTicks,
                progress, MAX_PROGRESS,
                0, 0,
                items.getStackInSlot(SLOT_INPUT).getCount(),
                this::canDegasOneMore,
                () -> finishOperation(items.getStackInSlot(SLOT_INPUT)));
        // Progress is replaced and saved only when operations ran or progress moved.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** Whether one more degas is possible (input, live vacuum, room for output). */
    private boolean canDegasOneMore() {
        // canOutput builds shatter carrying the oil's strain, so an output slot holding shatter of
        // another strain blocks work.
        return items.getStackInSlot(SLOT_INPUT).is(NorreTra.BHO_OIL_RAW.get())
                && vacuumOk && canOutput();
    }

    private void tickMachine() {
        // --- Vacuum pump connectivity (periodic check) ---
        if (vacuumRecheckCooldown-- <= 0) {
            vacuumRecheckCooldown = VACUUM_RECHECK_INTERVAL;
            // A null level counts as disconnected.
            boolean now = level != null && VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
            // Only a change is saved and sent to clients, so a steady connection costs one
            // connectivity query per interval and no packets.
            if (now != vacuumOk) {
                vacuumOk = now;
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        boolean canWork = input.is(NorreTra.BHO_OIL_RAW.get())
                && vacuumOk
                && canOutput();

        if (!canWork) {
            // Losing the pump, the oil or output room discards progress: a chamber cut off at tick
            // 399 starts again from 0.
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }

        progress++;
        if (progress >= MAX_PROGRESS) {
            // Uses the same input reference that passed the canWork test; its strain is read
            // before one item is extracted.
            finishOperation(input);
            progress = 0;
        }
        setChanged();
        // Called on every working tick, but it sends an update only on the first working tick
        // after idle.
        syncRunning(true);
    }

    /** Syncs the "running" flag to the client only when it actually changes. */
    private void syncRunning(boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean canOutput() {
        // Simulates inserting one shatter tagged with the input's strain; an empty remainder means
        // it fits, and stacking requires matching components.
        ItemStack remainder = items.insertItem(SLOT_OUTPUT, ModDataComponents.withStrain(new ItemStack(NorreTra.SHATTER.get()),
                ModDataComponents.getStrain(items.getStackInSlot(SLOT_INPUT))), true);
        return remainder.isEmpty();
    }

    private void finishOperation(ItemStack input) {
        // Strain is read from the input before extractItem shrinks or empties that slot.
        StrainData strain = ModDataComponents.getStrain(input);
        ItemStack product = ModDataComponents.withStrain(
                new ItemStack(NorreTra.SHATTER.get()), strain);
        items.insertItem(SLOT_OUTPUT, product, false);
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
        // VacuumOk and Running are saved too, so after a load the chamber reports its last known
        // state until the next recheck or tick changes it.
        tag.putBoolean("VacuumOk", vacuumOk);
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        vacuumOk = tag.getBoolean("VacuumOk");
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses saveAdditional, so every block update gives clients progress, both slots and the
        // vacuum and running flags.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
    /** Client sync helper, ticked with the current progress; see MachineSync. */
    private final MachineSync sync = new MachineSync();

    /** Stops the client-side machine sound when this chamber is removed. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Also stop the sound when the chunk unloads.
        stopClientSound();
    }

    private void stopClientSound() {
        // Does nothing on the server; only a client level has a sound to stop.
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
