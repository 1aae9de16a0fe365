package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.item.ExtractType;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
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
 * BlockEntity for the pollinator. A micron-stamped sift screen in the screen slot turns flowers
 * from the input slot into pollen, using energy each tick and wearing the screen by one use per batch.
 */
public class PolinatorBlockEntity extends BlockEntity {
    public static final int CAPACITY = 50_000;
    public static final int MAX_RECEIVE = 1_000;
    public static final int ENERGY_PER_TICK = 40;
    public static final int MAX_PROGRESS = 120;

    public static final int SLOT_SCREEN = 0;
    public static final int SLOT_INPUT = 1;
    public static final int SLOT_OUTPUT = 2;

    /**
     * Energy can be received at up to MAX_RECEIVE per call but never extracted from outside, since
     * the extract limit is 0; every change marks the block entity dirty for saving.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * Three slots: screen, input flowers and output pollen. Insertion into each slot is limited to
     * the one item it is for.
     */
    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_SCREEN -> stack.is(NorreTra.SIFT_SCREEN.get());
                case SLOT_INPUT -> stack.is(NorreTra.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT -> stack.is(NorreTra.CANNABIS_POLLEN.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Ticks into the current batch, from 0 up to MAX_PROGRESS; it drops back to 0 whenever work
     * stops.
     */
    private int progress = 0;
    /** True while the machine holds stored energy. */
    private boolean connectedToPower = false;
    /**
     * Counts down once per tick, so the power flag is re-read every 20 ticks instead of every
     * tick.
     */
    private int powerScanTimer = 0;

    public PolinatorBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.POLINATOR_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    public int getEnergyStored() {
        return energy.getEnergyStored();
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    public boolean isActive() {
        return progress > 0;
    }

    /** Whether the machine currently holds stored energy. */
    public boolean isConnectedToPower() {
        return connectedToPower;
    }

    /** Strain of the flowers loaded in the input slot, or the default strain when it is empty. */
    public StrainData getPollenStrain() {
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        return input.isEmpty() ? StrainData.DEFAULT : ModDataComponents.getStrain(input);
    }

    /** Updates the power flag from the stored energy and notifies clients when it changes. */
    private void refreshPowerConnection() {
        if (level == null) return;
        boolean connected = energy.getEnergyStored() > 0;
        if (connected != connectedToPower) {
            connectedToPower = connected;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Pollen yield by micron: 190 and above gives 3, 93 and above gives 2, anything finer gives 1.
     */
    private static int yieldFor(int micron) {
        if (micron >= 190) return 3;
        if (micron >= 93) return 2;
        return 1;
    }

    /** Tracks elapsed ticks while the chunk was unloaded so they can be caught up on. */
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    /** Sync helper fed with progress and stored energy each tick; see {@link MachineSync}. */
    private final MachineSync sync = new MachineSync();

    /**
     * The catch-up runs before the live step, so batches owed from the unloaded time finish before
     * this tick adds progress. The sync step comes last, so it sees the final progress and energy.
     */
    public void serverTick() {
        // Catch up on ticks that passed while unloaded before running the live step.
        if (level != null) {
            catchUp(catchUpClock.elapsedSince(level));
        }
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    /**
     * Advances the machine for ticks that elapsed while the chunk was unloaded. Each batch is
     * checked with {@link #canPollinateOneMore()} and completed with {@link #finishBatch()}, bounded
     * by the elapsed time, the stored energy and the number of flowers in the input slot.
     */
    private void catchUp(long elapsedTicks) {
        // Nothing to catch up when no tick has passed or the slots cannot make even one batch
        // right now.
        if (elapsedTicks < 1 || !canPollinateOneMore()) return;
        // One flower per batch, so the input stack size caps the batches that can be run.
        int affordableBatches = items.getStackInSlot(SLOT_INPUT).getCount();
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK,
                energy.getEnergyStored(), affordableBatches,
                this::canPollinateOneMore, this::finishBatch);

        // Only the energy the offline run reports as used is taken, so stored energy stays exact
        // across the catch-up.
        energy.consume(outcome.energyConsumed());
        // Marks the entity dirty only when something actually moved, so an idle catch-up does not
        // force a save.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * The live tick's work check without the energy check: a micron-stamped screen, a flower
     * in the input slot and room for the resulting pollen.
     */
    private boolean canPollinateOneMore() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        // The screen needs a micron component as well as the sift screen item, because the yield
        // and the pollen's micron both come from it.
        return micron != null
                && screen.is(NorreTra.SIFT_SCREEN.get())
                && input.is(NorreTra.CANNABIS_FLOWER.get())
                && fits(makePollen(input, micron));
    }

    /**
     * Completes one batch: inserts the pollen, removes one flower and wears the screen by one use.
     */
    private void finishBatch() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        // Guards against a screen that lost its micron between the check and the finish; then the
        // batch produces nothing.
        if (micron == null) return;

        // Order matters: the pollen is built from the flower before it is removed, so its strain
        // comes from the flower actually consumed.
        items.insertItem(SLOT_OUTPUT, makePollen(input, micron), false);
        items.extractItem(SLOT_INPUT, 1, false);
        wearScreen(screen);
    }

    private void tickMachine() {
        // These snapshots are taken before any work, so a client update is sent only when the
        // active state or the strain colour really changes.
        boolean wasActive = progress > 0;
        // A change of the input strain's colour also needs a client update.
        int wasStrainColor = getPollenStrain().color();

        // Re-check the power connection every 20 ticks.
        if (--powerScanTimer <= 0) {
            powerScanTimer = 20;
            refreshPowerConnection();
        }

        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());

        // The same rules as canPollinateOneMore plus enough energy for one tick. The two checks
        // must stay in step, or the offline and live results will differ.
        boolean canWork = micron != null
                && screen.is(NorreTra.SIFT_SCREEN.get())
                && input.is(NorreTra.CANNABIS_FLOWER.get())
                && energy.hasEnough(ENERGY_PER_TICK)
                && fits(makePollen(input, micron));

        // Any missing condition throws away the partial batch instead of pausing it.
        if (!canWork) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
        } else if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            if (progress >= MAX_PROGRESS) {
                finishBatch();
                progress = 0;
            }
            setChanged();
        }

        boolean stateChanged = (progress > 0) != wasActive
                || getPollenStrain().color() != wasStrainColor;
        if (stateChanged && level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private void wearScreen(ItemStack screen) {
        // A screen without a use count starts at 64, so it lasts 64 batches. When the count
        // reaches 0 the screen is removed from the slot.
        int uses = screen.getOrDefault(ModDataComponents.SCREEN_USES.get(), 64) - 1;
        if (uses <= 0) {
            items.setStackInSlot(SLOT_SCREEN, ItemStack.EMPTY);
        } else {
            screen.set(ModDataComponents.SCREEN_USES.get(), uses);
        }
    }

    /**
     * The pollen a batch produces, with the flower's strain, the dry-sift extract type and the
     * screen's micron.
     */
    private ItemStack makePollen(ItemStack flower, int micron) {
        StrainData strain = ModDataComponents.getStrain(flower);
        ItemStack pollen = ModDataComponents.withExtractStrain(
                new ItemStack(NorreTra.CANNABIS_POLLEN.get(), yieldFor(micron)),
                strain, ExtractType.DRY_SIFT);
        pollen.set(ModDataComponents.MICRON.get(), micron);
        return pollen;
    }

    private boolean fits(ItemStack result) {
        // A simulated insert: the whole result must fit, since any remainder means the output
        // cannot take a full batch.
        return items.insertItem(SLOT_OUTPUT, result, true).isEmpty();
    }

    /**
     * Each non-empty stack is handed to the dropper and its slot cleared, so nothing can be
     * dropped twice.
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
        tag.putBoolean("Connected", connectedToPower);
        tag.put("Items", items.serializeNBT(registries));
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        connectedToPower = tag.getBoolean("Connected");
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client receives the full saved state, including energy, progress, items and the
        // power flag, so it can show activity and strain colour.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Both removal and chunk unload stop the looping machine sound, so it does not keep playing
     * for a block the client no longer has.
     */
    @Override
    public void setRemoved() {
        super.setRemoved();
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    /** Stops this position's machine sound on the client. */
    private void stopClientSound() {
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
