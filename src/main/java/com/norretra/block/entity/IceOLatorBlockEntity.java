/*
 * Runs a powered washing machine that turns flower into wet bubble hash using a sift screen, water
 * and, for full yield, ice. Each server tick first lets catchUp handle the ticks MachineCatchUp
 * reports as elapsed. tickMachine then charges energy from redstone, moves bucket water into the
 * input tank and on to the main tank, and updates temperature. It advances progress while energy,
 * water, input, a screen with a micron and output room all exist. At MAX_PROGRESS finishBatch
 * outputs hash, takes one flower and 250 mB, and wears the screen. Temperature decides whether
 * yield is cut: catch-up sets it warm, and only a used-up held ice cube resets it to cold.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.item.ExtractType;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.util.MachineCatchUp;
import com.norretra.util.MachineSync;
import com.norretra.util.ModEnergyStorage;
import com.norretra.util.ModFluidTank;
import com.norretra.util.OfflineCatchUp;
import com.norretra.util.RedstonePower;

import java.util.Objects;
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
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class IceOLatorBlockEntity extends BlockEntity {

    // ── Tuning ──────────────────────────────────────────────────────────
    public static final int ENERGY_CAPACITY = 60_000;
    public static final int MAX_RECEIVE = 1_000;
    public static final int ENERGY_PER_TICK = 50;       // 260-tick cycle ~ 13k RF
    public static final int MAX_PROGRESS = 260;        // 260 ticks = 13 s
    public static final int MAIN_TANK_CAPACITY = 10_000;
    public static final int INPUT_TANK_CAPACITY = 4_000;
    public static final int TRANSFER_PER_TICK = 20;
    /**
     * A full 10,000 mB main tank holds 40 cycles of water.
     */
    public static final int WATER_PER_CYCLE = 250;

    // Temperature model: 0-30 °C. The main tank stays icy (0) while it HOLDS
    // an ice cube; each cube lasts 200 ticks of work.
    public static final int TEMP_MAX = 30;
    public static final int TICKS_PER_DEGREE = 20;
    /**
     * Without ice the temperature climbs one degree per 20 working ticks, so going from 0 to
     * TEMP_MAX takes 600 ticks.
     */
    public static final int TICKS_PER_ICE_CUBE = 200;

    // ── Slots (0-4 inputs, 5 output) ─────────────────────────────────────
    public static final int SLOT_SCREEN = 0;
    public static final int SLOT_INPUT = 1;
    public static final int SLOT_ICE = 2;
    public static final int SLOT_BUCKET = 3;
    public static final int SLOT_REDSTONE = 4;
    public static final int SLOT_OUTPUT = 5;

    // ── Storage ──────────────────────────────────────────────────────────
    private final ModEnergyStorage energy = new ModEnergyStorage(
            ENERGY_CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * Only the input tank is exposed through getFluidHandler; the main tank is filled solely by
     * transferInputToMainTank, and washing draws from it.
     */
    private final ModFluidTank mainTank = new ModFluidTank(MAIN_TANK_CAPACITY, this::setChanged);
    private final ModFluidTank inputTank = new ModFluidTank(INPUT_TANK_CAPACITY, this::setChanged);

    private final ItemStackHandler items = new ItemStackHandler(6) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_SCREEN -> stack.is(NorreTra.SIFT_SCREEN.get());
                case SLOT_INPUT -> stack.is(NorreTra.CANNABIS_FLOWER.get());
                case SLOT_ICE -> stack.is(NorreTra.ICE_CUBE.get());
                case SLOT_BUCKET -> stack.is(Items.WATER_BUCKET);
                case SLOT_REDSTONE -> RedstonePower.isRedstoneItem(stack);
                case SLOT_OUTPUT -> stack.is(NorreTra.WET_BUBBLE_HASH.get());
                default -> false;
            };
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Slots other than the output use the normal handler behaviour; only the output gets
            // the custom merge, which fits also relies on when simulating.
            if (slot != SLOT_OUTPUT) {
                return super.insertItem(slot, stack, simulate);
            }
            if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
            ItemStack existing = getStackInSlot(slot);
            // Example: with 60 matching hash held and 3 offered against a limit of 64, room is 4,
            // so all 3 go in and EMPTY is returned; with 62 held, room is 2 and a copy of 1 comes
            // back.
            int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
            if (!existing.isEmpty()) {
                // Only hash of the same extract type and micron stacks; strains may still mix.
                if (!existing.is(stack.getItem())
                        || existing.get(ModDataComponents.EXTRACT_TYPE.get())
                                != stack.get(ModDataComponents.EXTRACT_TYPE.get())
                        || !Objects.equals(existing.get(ModDataComponents.MICRON.get()),
                                stack.get(ModDataComponents.MICRON.get()))) return stack;
                limit -= existing.getCount();
            }
            if (limit <= 0) return stack;
            boolean reachedLimit = stack.getCount() > limit;
            if (!simulate) {
                if (existing.isEmpty()) {
                    setStackInSlot(slot, reachedLimit ? stack.copyWithCount(limit) : stack.copy());
                } else {
                    existing.grow(reachedLimit ? limit : stack.getCount());
                    ModDataComponents.mergeStrainNames(existing, stack);
                    setStackInSlot(slot, existing);
                }
            }
            return reachedLimit ? stack.copyWithCount(stack.getCount() - limit) : ItemStack.EMPTY;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Slot changes only mark the block dirty here; progress is not reset by them.
            setChanged();
        }
    };

    // ── Runtime ──────────────────────────────────────────────────────────
    private int progress = 0;       // ticks toward the current wash cycle
    private int currentTemp = 0;    // °C, 0 (ice held) .. TEMP_MAX
    private int iceTimer = 0;       // ticks accumulated on the held ice cube
    private int warmTimer = 0;      // ticks accumulated toward the next +1 °C

    // Whether the machine holds any energy; saved and synced to the client.
    private boolean connectedToPower = false;
    /**
     * Starts at 0, so the first tick pre-decrements it below zero and checks power at once, then
     * again every 20 ticks.
     */
    private int powerScanTimer = 0;
    public IceOLatorBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.ICE_O_LATOR_BE.get(), pos, state);
    }

    // ── Accessors ────────────────────────────────────────────────────────
    public IEnergyStorage getEnergyStorage() { return energy; }
    public IFluidHandler getFluidHandler() { return inputTank; }
    public ItemStackHandler getItemHandler() { return items; }

    public int getEnergyStored() { return energy.getEnergyStored(); }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public int getMainTankStored() { return mainTank.getFluidAmount(); }
    public int getInputTankStored() { return inputTank.getFluidAmount(); }
    public int getCurrentTemp() { return currentTemp; }

    /** Strain currently represented by the input flower. */
    public StrainData getMainTankStrain() {
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // An empty input slot reports StrainData.DEFAULT without reading any components.
        return input.isEmpty() ? StrainData.DEFAULT : ModDataComponents.getStrain(input);
    }

    /**
     * Progress is set back to 0 whenever work stops, so a nonzero value means a cycle is under
     * way.
     */
    public boolean isActive() { return progress > 0; }

    public boolean isConnectedToPower() { return connectedToPower; }

    /** Counts as connected while any energy is stored; sends a block update
     *  when that changes. */
    private void refreshPowerConnection() {
        if (level == null) return;
        boolean connected = energy.getEnergyStored() > 0;
        if (connected != connectedToPower) {
            connectedToPower = connected;
            setChanged();
            // Clients get the new flag through the update packet, which carries the full saved
            // tag.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private final MachineSync sync = new MachineSync();

    // ── Tick ──────────────────────────────────────────────────────────────
    public void serverTick() {
        // Catch-up runs before the normal tick, so the regular step starts from whatever state the
        // offline work left.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        // Progress and stored energy are handed to MachineSync after this tick's changes.
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void tickMachine() {
        // Captured before any change, so the resend check at the end compares against the start of
        // this tick.
        boolean wasActive = progress > 0;
        boolean hadWater = mainTank.getFluidAmount() > 0;
        if (--powerScanTimer <= 0) {
            powerScanTimer = 20;
            refreshPowerConnection();
        }
        // Redstone goes into the battery before anything below tries to draw
        // from it.
        RedstonePower.tryConvert(items, SLOT_REDSTONE, energy);
        // Per tick, at most one bucket reaches the input tank and at most 20 mB moves on to the
        // main tank, both before the water check below.
        fillFromBucket();
        transferInputToMainTank();
        // Temperature sees progress from the previous tick, because it runs before progress is
        // advanced.
        tickTemperature();

        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        // fits simulates inserting the full result at the current temperature, so a cycle only
        // runs while its whole output can land in the output slot.
        boolean canWork = micron != null
                && screen.is(NorreTra.SIFT_SCREEN.get())
                && !input.isEmpty()
                && mainTank.getFluidAmount() >= WATER_PER_CYCLE
                && energy.hasEnough(ENERGY_PER_TICK)
                && fits(makeBubbleHash(input, micron));

        // Any missing condition drops all accumulated progress rather than pausing it.
        if (!canWork) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
        } else if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            consumeIceIfDue();
            if (progress >= MAX_PROGRESS) {
                // finishBatch runs before the reset, while the screen and input are still the ones
                // checked above.
                finishBatch();
                progress = 0;
            }
            setChanged();
        }
        // Only resend the block when the active or water state flips.
        boolean stateFlipped = (progress > 0) != wasActive
                || (mainTank.getFluidAmount() > 0) != hadWater;
        if (stateFlipped && level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Water buckets → input tank, emptying the bucket in place. */
    private void fillFromBucket() {
        ItemStack bucket = items.getStackInSlot(SLOT_BUCKET);
        // Needs a full 1,000 mB free, so the 4,000 mB input tank takes at most four buckets before
        // it drains; the emptied bucket replaces the water bucket in the slot.
        if (bucket.is(Items.WATER_BUCKET) && inputTank.getSpace() >= FluidType.BUCKET_VOLUME) {
            inputTank.addWater(FluidType.BUCKET_VOLUME);
            items.setStackInSlot(SLOT_BUCKET, new ItemStack(Items.BUCKET));
        }
    }

    /** Drain the input tank into the main tank at a fixed rate per tick. */
    private void transferInputToMainTank() {
        // Example: 35 mB in input with 10 mB free in main moves 10; 500 mB in input with plenty of
        // room moves 20.
        int amount = Math.min(TRANSFER_PER_TICK,
                Math.min(inputTank.getFluidAmount(), mainTank.getSpace()));
        if (amount <= 0) return;
        inputTank.removeWater(amount);
        mainTank.addWater(amount);
    }

    /** Completes one wash batch. */
    private void finishBatch() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        // A screen without a micron makes the batch a no-op.
        if (micron == null) return;

        // The hash is built before the flower is extracted, so strain and frozen state come from
        // the input stack; in tickMachine, canWork has already confirmed that it fits.
        items.insertItem(SLOT_OUTPUT, makeBubbleHash(input, micron), false);
        items.extractItem(SLOT_INPUT, 1, false);
        mainTank.removeWater(WATER_PER_CYCLE);
        // screen is the live slot stack, so wearScreen changes that item in place.
        wearScreen(screen);
    }

    // ── Offline catch-up ─────────────────────────────────────────────────
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    private void catchUp(long elapsedTicks) {
        // Zero or negative elapsed ticks leave all state unchanged.
        if (elapsedTicks < 1L) return;
        // After any offline period the tank comes back fully warm.
        currentTemp = TEMP_MAX;
        warmTimer = 0;
        // The temperature reset above happens even when nothing can be washed.
        if (!canWashOneMore()) return;

        // Batches are capped by flower count and by whole cycles of water; e.g. 10 flowers and
        // 1,200 mB give min(10, 4) = 4.
        int affordableBatches = Math.min(items.getStackInSlot(SLOT_INPUT).getCount(),
                mainTank.getFluidAmount() / WATER_PER_CYCLE);
        // OfflineCatchUp gets the current progress, the energy budget and the batch cap, plus
        // canWashOneMore and finishBatch as callbacks; batches finished here use the warm
        // temperature set above, so each yields a single item.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK,
                energy.getEnergyStored(), affordableBatches,
                this::canWashOneMore, this::finishBatch);

        // Energy is taken once, after the run, for the total it reports.
        energy.consume(outcome.energyConsumed());
        // Melt the ice the offline working ticks would have used.
        meltIceOver(outcome.energyConsumed() / ENERGY_PER_TICK);
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * Same checks as canWork except energy, which is passed to OfflineCatchUp as a separate
     * figure.
     */
    private boolean canWashOneMore() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        return micron != null
                && screen.is(NorreTra.SIFT_SCREEN.get())
                && !input.isEmpty()
                && mainTank.getFluidAmount() >= WATER_PER_CYCLE
                && fits(makeBubbleHash(input, micron));
    }

    /** Consumes up to {@code ticksWorked} ticks of ice in one burst. */
    private void meltIceOver(long ticksWorked) {
        if (ticksWorked < 1L) return;
        // Example: an iceTimer of 150 plus 260 worked ticks gives 410, so 2 cubes are due and 10
        // ticks carry over.
        long elapsed = iceTimer + ticksWorked;
        long cubesDue = elapsed / TICKS_PER_ICE_CUBE;
        iceTimer = (int) (elapsed % TICKS_PER_ICE_CUBE);
        // currentTemp is not changed here, so the tank stays at the warm value that catch-up set.
        for (long i = 0; i < cubesDue; i++) {
            if (!items.getStackInSlot(SLOT_ICE).is(NorreTra.ICE_CUBE.get())) {
                // Ran out of ice: the leftover timer is dropped.
                iceTimer = 0;
                break;
            }
            items.extractItem(SLOT_ICE, 1, false);
        }
    }

    // ── Temperature & ice ───────────────────────────────────────────────
    private void consumeIceIfDue() {
        ItemStack ice = items.getStackInSlot(SLOT_ICE);
        // With no cube the timer restarts, so a part-used cube's ticks are lost if it is removed.
        if (!ice.is(NorreTra.ICE_CUBE.get())) {
            iceTimer = 0;
            return;
        }
        iceTimer++;
        // Only the tick that uses up a cube resets the tank to 0 °C; inserting a cube only stops
        // further warming.
        if (iceTimer < TICKS_PER_ICE_CUBE) return;
        iceTimer = 0;
        items.extractItem(SLOT_ICE, 1, false);
        currentTemp = 0;
        warmTimer = 0;
    }

    private void tickTemperature() {
        // Warming happens only while a cycle is in progress, so an idle machine keeps its
        // temperature.
        if (progress <= 0) return;
        ItemStack ice = items.getStackInSlot(SLOT_ICE);
        // While a cube is HELD the tank does not warm up (the cube is used up
        // in consumeIceIfDue instead).
        if (ice.is(NorreTra.ICE_CUBE.get())) return;
        if (currentTemp >= TEMP_MAX) return;
        warmTimer++;
        // Example: 20 working ticks without ice raise 5 °C to 6 °C.
        if (warmTimer >= TICKS_PER_DEGREE) {
            warmTimer = 0;
            currentTemp = Math.min(TEMP_MAX, currentTemp + 1);
        }
    }

    /** Each cycle dulls the screen by one use; at zero it is destroyed. */
    private void wearScreen(ItemStack screen) {
        // A screen without SCREEN_USES counts as 64, so its first wash stores 63; a screen with 1
        // use left is removed by the wash.
        int uses = screen.getOrDefault(ModDataComponents.SCREEN_USES.get(),
                64) - 1;
        if (uses <= 0) {
            items.setStackInSlot(SLOT_SCREEN, ItemStack.EMPTY);
        } else {
            screen.set(ModDataComponents.SCREEN_USES.get(), uses);
        }
    }

    /** Wash of one input item. Warm → 20%. */
    private ItemStack makeBubbleHash(ItemStack input, int micron) {
        StrainData strain = ModDataComponents.getStrain(input);
        // When warm, base 3 gives round(0.6) = 1, base 2 gives round(0.4) = 0 raised to 1, and
        // base 1 gives 1, so every warm wash makes a single item.
        int baseYield = yieldFor(micron);
        // Any warmth cuts the yield to 20%, but never below one.
        int finalCount = currentTemp != 0 ? Math.max(1, Math.round(baseYield * 0.20F)) : baseYield;
        // Fresh-frozen input gives frozen bubble hash.
        ExtractType type = SiftTableBlockEntity.isFreshFrozen(input)
                ? ExtractType.FROZEN_BUBBLE_HASH : ExtractType.BUBBLE_HASH;
        ItemStack hash = ModDataComponents.withExtractStrain(
                new ItemStack(NorreTra.WET_BUBBLE_HASH.get(), finalCount), strain, type);
        // Carry the screen's micron onto the output.
        hash.set(ModDataComponents.MICRON.get(), micron);
        return hash;
    }

    // Coarser screens give more output per wash.
    private static int yieldFor(int micron) {
        // Bands: 190 and up give 3, 93 to 189 give 2, anything lower gives 1.
        if (micron >= 190) return 3;
        if (micron >= 93) return 2;
        return 1;
    }

    private boolean fits(ItemStack result) {
        // A simulated insert under the output merge rules, so a differing extract type or micron
        // already in the output slot blocks work.
        return items.insertItem(SLOT_OUTPUT, result, true).isEmpty();
    }

    // ── Item handling / persistence ──────────────────────────────────────
    public void dropContents(Consumer<ItemStack> dropper) {
        // Every slot is dropped and then cleared, including the output, the bucket and the
        // redstone fuel.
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
        tag.putInt("CurrentTemp", currentTemp);
        tag.putInt("IceTimer", iceTimer);
        // MachineCatchUp keeps its own clock data in the same tag.
        catchUpClock.save(tag);
        tag.putInt("WarmTimer", warmTimer);
        tag.putBoolean("Connected", connectedToPower);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("MainTank", mainTank.writeToNBT(registries, new CompoundTag()));
        tag.put("InputTank", inputTank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0 or false, so an empty tag gives a cold, idle, unpowered machine.
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        currentTemp = tag.getInt("CurrentTemp");
        iceTimer = tag.getInt("IceTimer");
        catchUpClock.load(tag);
        warmTimer = tag.getInt("WarmTimer");
        connectedToPower = tag.getBoolean("Connected");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("MainTank"))
            mainTank.readFromNBT(registries, tag.getCompound("MainTank"));
        if (tag.contains("InputTank"))
            inputTank.readFromNBT(registries, tag.getCompound("InputTank"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag is the full save data, so clients see items, tanks, temperature and the
        // connection flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag and is sent when sendBlockUpdated is called above.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Does anything only on the client, where MachineSoundManager stops the sound for this
        // position.
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        if (level != null && level.isClientSide) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
