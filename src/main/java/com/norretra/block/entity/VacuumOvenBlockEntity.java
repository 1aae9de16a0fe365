/*
 * Runs a powered oven that turns one input item into one product per cycle, chosen by a pending
 * target: raw BHO oil becomes crumble or unwhipped budder, and cannabis flower becomes decarbed
 * flower. serverTick drives tickMachine, which rechecks the vacuum on a cooldown and checks
 * target, input, vacuum, energy and output room before spending energy and advancing progress. The
 * item handler, target selection and save/load all share progress and pendingTarget. Changes to
 * running, vacuum or door state reach clients as block updates, while the client side only
 * animates the door and stops sounds.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.util.MachineSync;
import com.norretra.util.ModEnergyStorage;
import com.norretra.util.VacuumConnectivity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Heats raw BHO oil or cannabis flower into crumble / unwhipped budder / decarbed flower. Needs a vacuum except when decarbing. */
public class VacuumOvenBlockEntity extends BlockEntity {
    public static final int CAPACITY = 100000;
    public static final int MAX_RECEIVE = 2000;
    /**
     * Target codes are also the saved PendingTarget value and the keys of the per-target switch
     * helpers; TARGET_NONE means nothing is selected, so the oven idles.
     */
    public static final int TARGET_NONE = -1;
    public static final int TARGET_CRUMBLE = 0;
    public static final int TARGET_UNWHIPPED_BUDDER = 1;
    public static final int TARGET_DECARB = 2;
    /**
     * Base cycle length in ticks; crumble scales it by 1.5 to 240 and decarb doubles it to 320.
     */
    private static final int BASE_PROGRESS = 160;
    /**
     * Energy spent per working tick; crumble uses 75 and decarb 100, so a full cycle costs 160 ×
     * 50 = 8000 for budder, 240 × 75 = 18000 for crumble and 320 × 100 = 32000 for decarb.
     */
    private static final int BASE_ENERGY_PER_TICK = 50;
    /**
     * Ticks between vacuum connectivity checks; see tickMachine for the exact spacing.
     */
    private static final int VACUUM_RECHECK_INTERVAL = 40;

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    /**
     * ItemStackHandler.insertItem checks isItemValid, so the output list below must cover every
     * product from itemFor, or canOutput would find no room.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_INPUT -> stack.is(NorreTra.BHO_OIL_RAW.get())
                        || stack.is(NorreTra.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT -> stack.is(NorreTra.UNWHIPPED_BUDDER.get())
                        || stack.is(NorreTra.CRUMBLE.get())
                        || stack.is(NorreTra.DECARBED_FLOWER.get());
                default -> false;
            };
        }

        // An input change that leaves a stack not matching the selected target's input, emptying
        // the slot included, clears both the target and progress, so the player has to pick a
        // target again.
        @Override
        protected void onContentsChanged(int slot) {
            if (slot == SLOT_INPUT) {
                ItemStack input = getStackInSlot(SLOT_INPUT);
                boolean stillValid = pendingTarget != TARGET_NONE
                        && !input.isEmpty()
                        && input.is(inputFor(pendingTarget));
                if (!stillValid) {
                    pendingTarget = TARGET_NONE;
                    progress = 0;
                }
            }
            // Every slot change marks the block dirty so the inventory is saved.
            setChanged();
        }
    };

    private int progress = 0;
    private boolean running = false;
    private int pendingTarget = TARGET_NONE;
    private int vacuumRecheckCooldown = 0;
    private boolean vacuumOk = false;

    /**
     * At 0.10 per tick the door takes ten client ticks to swing fully open or shut.
     */
    private static final float DOOR_STEP_PER_TICK = 0.10f;
    private boolean doorOpen = false;
    /** Client-side door animation values, interpolated by the renderer. */
    public float prevOpenAmount = 0.0f;
    public float openAmount = 0.0f;

    public VacuumOvenBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.VACUUM_OVEN_BE.get(), pos, state);
    }

    /**
     * Only a real change marks the block dirty and sends a block update; that update carries
     * doorOpen to clients through getUpdateTag, and clientDoorTick then heads for the new value.
     */
    public void setDoorOpen(boolean open) {
        if (doorOpen != open) {
            doorOpen = open;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean isDoorOpen() { return doorOpen; }

    /**
     * Moves openAmount one step toward 0 or 1, clamped so it never overshoots; saving the old
     * value first lets the renderer interpolate between the two across the partial tick.
     */
    public void clientDoorTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1.0f : 0.0f;
        if (openAmount < target) openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        else if (openAmount > target) openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getPendingTarget() { return pendingTarget; }
    /**
     * Derived from the current target, so it changes as soon as the target does; with TARGET_NONE
     * it reports the 160-tick base.
     */
    public int getMaxProgress() { return maxProgressFor(pendingTarget); }
    public boolean isVacuumOk() { return vacuumOk; }
    public boolean isRunning() { return running; }

    private static int maxProgressFor(int target) {
        return switch (target) {
            case TARGET_CRUMBLE -> (int) (BASE_PROGRESS * 1.5f);
            case TARGET_DECARB -> BASE_PROGRESS * 2;
            default -> BASE_PROGRESS;
        };
    }

    private static int energyPerTickFor(int target) {
        return switch (target) {
            case TARGET_CRUMBLE -> (int) (BASE_ENERGY_PER_TICK * 1.5f);
            case TARGET_DECARB -> BASE_ENERGY_PER_TICK * 2;
            default -> BASE_ENERGY_PER_TICK;
        };
    }

    /**
     * Any code other than crumble or decarb, TARGET_NONE included, maps to unwhipped budder.
     */
    private static net.minecraft.world.item.Item itemFor(int target) {
        return switch (target) {
            case TARGET_CRUMBLE -> NorreTra.CRUMBLE.get();
            case TARGET_DECARB -> NorreTra.DECARBED_FLOWER.get();
            default -> NorreTra.UNWHIPPED_BUDDER.get();
        };
    }

    /**
     * Only decarb takes flower; every other code, TARGET_NONE included, expects raw BHO oil.
     */
    private static net.minecraft.world.item.Item inputFor(int target) {
        return target == TARGET_DECARB
                ? NorreTra.CANNABIS_FLOWER.get()
                : NorreTra.BHO_OIL_RAW.get();
    }

    /**
     * Reselecting the current target keeps progress, while a different one restarts the cycle from
     * zero.
     */
    public void selectTarget(int target) {
        if (target != pendingTarget) {
            pendingTarget = target;
            progress = 0;
            setChanged();
        }
    }

    /**
     * Cycles budder to crumble to decarb and back to budder; from TARGET_NONE the first press
     * selects budder.
     */
    public void cycleTemperature() {
        int next = switch (pendingTarget) {
            case TARGET_UNWHIPPED_BUDDER -> TARGET_CRUMBLE;
            case TARGET_CRUMBLE -> TARGET_DECARB;
            default -> TARGET_UNWHIPPED_BUDDER;
        };
        selectTarget(next);
    }

    // Syncs progress and energy to clients each server tick.
    private final MachineSync sync = new MachineSync();

    /**
     * The work step runs before syncing, so clients receive the progress and energy left after
     * this tick.
     */
    public void serverTick() {
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void tickMachine() {
        // Post-decrement: the counter starts at 0, so the first tick checks at once; after that it
        // counts 40 down to 0, giving one check every 41 ticks.
        if (vacuumRecheckCooldown-- <= 0) {
            vacuumRecheckCooldown = VACUUM_RECHECK_INTERVAL;
            // Without a level the vacuum counts as lost.
            boolean now = level != null && VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
            if (now != vacuumOk) {
                vacuumOk = now;
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // All five conditions must hold, and decarb skips the vacuum one; for example, crumble
        // with 74 energy stored fails hasEnough(75) and stalls.
        boolean canWork = pendingTarget != TARGET_NONE
                && input.is(inputFor(pendingTarget))
                && (vacuumOk || pendingTarget == TARGET_DECARB)
                && energy.hasEnough(energyPerTickFor(pendingTarget))
                && canOutput(pendingTarget);

        // Any blocked tick discards partial progress, so a cycle must run unbroken; losing the
        // vacuum at 200 of 240 ticks restarts a crumble cycle from zero.
        if (!canWork) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            syncRunning(false);
            return;
        }
        // Progress only advances on ticks where the energy is actually taken.
        if (energy.consume(energyPerTickFor(pendingTarget))) {
            progress++;
            if (progress >= maxProgressFor(pendingTarget)) {
                // canOutput passed earlier in this same tick, so the product fits before the input
                // is spent.
                finishOperation(input, pendingTarget);
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
    }

    /**
     * Block updates go out only when running changes, not on every tick.
     */
    private void syncRunning(boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Simulates (last argument true) inserting a product that carries the input's strain, so a
     * full output slot, or one holding a stack with different components, stops the work.
     */
    private boolean canOutput(int target) {
        ItemStack remainder = items.insertItem(SLOT_OUTPUT, ModDataComponents.withStrain(new ItemStack(itemFor(target)),
                ModDataComponents.getStrain(items.getStackInSlot(SLOT_INPUT))), true);
        return remainder.isEmpty();
    }

    /**
     * Copies the input's strain onto one product and inserts it, then removes one input item; both
     * calls act for real.
     */
    private void finishOperation(ItemStack input, int target) {
        StrainData strain = ModDataComponents.getStrain(input);
        ItemStack product = ModDataComponents.withStrain(new ItemStack(itemFor(target)), strain);
        items.insertItem(SLOT_OUTPUT, product, false);
        items.extractItem(SLOT_INPUT, 1, false);
    }

    /**
     * Hands each non-empty slot to the caller's dropper and then empties it, so the same items
     * cannot be handed out a second time.
     */
    public void dropContents(java.util.function.Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack stack = items.getStackInSlot(i);
            if (!stack.isEmpty()) {
                dropper.accept(stack);
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Writes every field the client reads, because getUpdateTag reuses this method.
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("PendingTarget", pendingTarget);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("DoorOpen", doorOpen);
        tag.putBoolean("VacuumOk", vacuumOk);
        tag.putBoolean("Running", running);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // A tag without PendingTarget loads as no target rather than 0, which would mean crumble.
        pendingTarget = tag.contains("PendingTarget") ? tag.getInt("PendingTarget") : TARGET_NONE;
        // Without an Items tag the handler keeps its current contents.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        doorOpen = tag.getBoolean("DoorOpen");
        vacuumOk = tag.getBoolean("VacuumOk");
        running = tag.getBoolean("Running");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reusing saveAdditional puts the full state, items included, into the data sent to
        // clients.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so it carries the same full state.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setRemoved() {
        // Both removal and chunk unload stop any machine sound keyed to this position.
        super.setRemoved();
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        // Only the client side has a sound to stop; on the server this does nothing.
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
