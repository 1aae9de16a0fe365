package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.item.IceCells;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.util.MachineSync;
import com.norretra.util.ModEnergyStorage;
import com.norretra.util.ModFluidTank;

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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Freezer BlockEntity. Two simultaneous jobs while running:
 *
 *  1. Makes block ice — {@link #ICE_PER_CYCLE} ice per cycle, a cycle every
 *     {@link #ICE_INTERVAL} ticks, each cycle costing {@link #ICE_WATER_COST}
 *     mB of water from this machine's tank.
 *  2. Freezes fresh plants in a 27-slot storage grid,
 *     {@link #FREEZE_TIME} ticks per plant.
 *
 * The ice cell is slot 27. Nothing runs without an Ice Cell and enough
 * energy: {@link #ENERGY_PER_TICK} E per tick plus 20 drained off the cell
 * every 20 ticks.
 */
public class FreezerBlockEntity extends BlockEntity {
    /**
     * Energy buffer size. With no recharge, a full buffer covers 32000 / 20 = 1600 running ticks
     * at ENERGY_PER_TICK.
     */
    public static final int CAPACITY = 32_000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 20;
    public static final int FREEZE_TIME = 1200;          // 1 minute per plant
    public static final int WATER_CAPACITY = 8000;       // 8 buckets
    public static final int ICE_INTERVAL = 1200;         // ticks between cycles
    public static final int ICE_WATER_COST = 1000;       // mB of water per ice cycle
    public static final int ICE_PER_CYCLE = 2;           // ice per cycle
    public static final int STORAGE_SLOTS = 27;
    /**
     * The ice cell sits one past the last grid index, 0..26. Loops bounded by STORAGE_SLOTS never
     * touch it, so plant and ice logic leave the cell alone.
     */
    public static final int SLOT_ICE_CELL = 27;          // the slot after the storage grid
    private static final int SLOT_COUNT = STORAGE_SLOTS + 1;

    /**
     * Accepts up to 400 per insert and allows no extraction. Every change marks the chunk dirty.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private final ModFluidTank waterTank = new ModFluidTank(WATER_CAPACITY, this::setChanged);
    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The cell slot takes only Ice Cells. Grid slots reject Ice Cells, so a cell can't be
            // lost among the plants.
            if (slot == SLOT_ICE_CELL) return stack.is(NorreTra.ICE_CELL.get());
            // The storage grid takes fresh plants, frozen plants and plain ice.
            return stack.is(NorreTra.FRESH_CANNABIS_PLANT.get())
                    || stack.is(NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get())
                    || stack.is(Items.ICE);
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // Pushes slot changes to clients right away so rendered contents stay current. It is
            // skipped before the entity has a level, e.g. while loading.
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    };

    /**
     * One counter per grid slot. A counter resets whenever its slot stops holding a fresh plant or
     * the machine stops, so partial freezing never carries over.
     */
    private final int[] freezeProgress = new int[STORAGE_SLOTS];
    private boolean running = false;
    private int cellDrainTimer = 0;
    private int iceProgress = 0;

    /**
     * Lid animation state. The open flag is synced to the client through
     * getUpdatePacket/getUpdateTag.
     */
    private static final float DOOR_STEP_PER_TICK = 0.1F;
    private boolean doorOpen = false;
    public float prevOpenAmount = 0f;
    public float openAmount = 0f;
    private final MachineSync sync = new MachineSync();

    public FreezerBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) NorreTra.FREEZER_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }

    public int getEnergyStored() { return energy.getEnergyStored(); }

    public IFluidHandler getFluidHandler() { return waterTank; }

    public int getWaterStored() { return waterTank.getFluidAmount(); }

    /** 0..1 progress toward the next ice batch, for the GUI bar. */
    public float getIceProgress() { return iceProgress / (float) ICE_INTERVAL; }

    public ItemStackHandler getItemHandler() { return items; }

    public int getFreezeProgress(int slot) {
        return slot >= 0 && slot < STORAGE_SLOTS ? freezeProgress[slot] : 0;
    }

    public boolean isRunning() { return running; }

    public boolean hasIceCell() {
        return items.getStackInSlot(SLOT_ICE_CELL).is(NorreTra.ICE_CELL.get());
    }

    /** Sets the lid open or closed and pushes the change to clients. */
    public void setDoorOpen(boolean open) {
        // Updates are sent only on a real change. Calling this every tick with the same value
        // sends no packets.
        if (doorOpen != open) {
            doorOpen = open;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    public boolean isDoorOpen() { return doorOpen; }

    /**
     * Client side: advance {@link #openAmount} toward open/closed,
     * so the lid swings up when opened and back down when closed.
     */
    public void clientDoorTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        if (openAmount < target) {
            // Moves toward the target by at most DOOR_STEP_PER_TICK, clamped so it lands exactly
            // on 0 or 1. A full swing takes 10 ticks.
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }

    public void serverTick() {
        tickMachine();
        // Runs after tickMachine so the synced energy and water reflect this tick's spending.
        sync.tick(this, energy.getEnergyStored(), waterTank.getFluidAmount());
    }

    private void tickMachine() {
        // Energy is checked before consuming. A short buffer stops the whole tick: no drain, no
        // ice, no freezing.
        boolean canRun = hasIceCell() && energy.hasEnough(ENERGY_PER_TICK);
        if (canRun) {
            energy.consume(ENERGY_PER_TICK);
            drainIceCell();
            makeIce();
        }
        // Called every tick so the running flag also clears when the machine stops. Clients are
        // only notified on a transition.
        syncRunning(canRun);

        boolean changed = false;
        for (int i = 0; i < STORAGE_SLOTS; i++) {
            ItemStack stack = items.getStackInSlot(i);
            boolean isFresh = stack.is(NorreTra.FRESH_CANNABIS_PLANT.get());
            // When not running or the slot isn't fresh, progress drops to 0. Freezing is not
            // resumable.
            if (canRun && isFresh) {
                freezeProgress[i]++;
                if (freezeProgress[i] >= FREEZE_TIME) {
                    // Replaces the whole stack at once. A stack of 5 fresh plants becomes 5 frozen
                    // after a single FREEZE_TIME.
                    items.setStackInSlot(i, frozen(stack));
                    freezeProgress[i] = 0;
                    changed = true;
                }
            } else if (freezeProgress[i] != 0) {
                freezeProgress[i] = 0;
                changed = true;
            }
        }
        if (changed) setChanged();
    }

    /**
     * Ice production: every ICE_INTERVAL ticks, convert 1000 mB of water
     * into 2 ice in the storage grid. Progress pauses — without resetting —
     * while the tank is short of water or the grid can't take the batch.
     */
    private void makeIce() {
        ItemStack batch = new ItemStack(Items.ICE, ICE_PER_CYCLE);
        // Both checks come before the counter moves, so progress pauses rather than resets. With
        // 900 mB or a full grid it holds at its value.
        if (waterTank.getFluidAmount() < ICE_WATER_COST || !fitsInGrid(batch)) return;
        // The counter hits ICE_INTERVAL on the 1200th qualifying tick, then the batch is made.
        if (++iceProgress < ICE_INTERVAL) {
            setChanged();
            return;
        }
        // The grid was checked above, so the water is only spent when the ice fits.
        iceProgress = 0;
        waterTank.removeWater(ICE_WATER_COST);
        insertIntoGrid(batch);
    }

    /** Would this stack fully fit in the storage grid right now? */
    private boolean fitsInGrid(ItemStack stack) {
        // The simulated inserts take a copy. The loop keeps whatever each slot refuses and offers
        // it to the next slot.
        ItemStack remainder = stack.copy();
        for (int i = 0; i < STORAGE_SLOTS && !remainder.isEmpty(); i++) {
            // Ice may split across slots, e.g. 1 into a stack at 63 and 1 into an empty slot. Only
            // the full amount counts as fitting.
            remainder = items.insertItem(i, remainder, true);
        }
        return remainder.isEmpty();
    }

    private void insertIntoGrid(ItemStack stack) {
        ItemStack remainder = stack.copy();
        for (int i = 0; i < STORAGE_SLOTS && !remainder.isEmpty(); i++) {
            remainder = items.insertItem(i, remainder, false);
        }
    }

    private void drainIceCell() {
        // The cell is charged 20 once every 20 ticks, not 1 per tick. The timer only advances on
        // running ticks.
        if (++cellDrainTimer < 20) return;
        cellDrainTimer = 0;
        ItemStack cell = items.getStackInSlot(SLOT_ICE_CELL);
        // A true result clears the slot, which stops the machine from the next tick on.
        if (IceCells.drain(cell, 20)) {
            items.setStackInSlot(SLOT_ICE_CELL, ItemStack.EMPTY);
        } else {
            setChanged();
        }
    }

    private void syncRunning(boolean nowRunning) {
        if (nowRunning == running) return;
        running = nowRunning;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Fresh plant stack carries its strain into the frozen item. */
    private static ItemStack frozen(ItemStack fresh) {
        StrainData strain = ModDataComponents.getStrain(fresh);
        ItemStack result = new ItemStack(NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get(), fresh.getCount());
        return ModDataComponents.withStrain(result, strain);
    }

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
        // A copy is saved so the tag doesn't share the live array.
        tag.putIntArray("FreezeProgress", freezeProgress.clone());
        tag.putInt("IceProgress", iceProgress);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("WaterTank", waterTank.writeToNBT(registries, new CompoundTag()));
        tag.putBoolean("Running", running);
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        int[] saved = tag.getIntArray("FreezeProgress");
        // Copies only as many entries as both arrays hold. A short or missing array leaves the
        // remaining counters unchanged.
        for (int i = 0; i < STORAGE_SLOTS && i < saved.length; i++) {
            freezeProgress[i] = saved[i];
        }
        iceProgress = tag.getInt("IceProgress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("WaterTank")) waterTank.readFromNBT(registries, tag.getCompound("WaterTank"));
        running = tag.getBoolean("Running");
        doorOpen = tag.getBoolean("DoorOpen");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Sends the full saved state, items and door flag included, so the client can render the
        // lid and contents.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
