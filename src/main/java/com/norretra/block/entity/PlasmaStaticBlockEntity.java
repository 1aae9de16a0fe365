package com.norretra.block.entity;

import com.norretra.NorreTra;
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
 * The Plasma-Static chamber. Takes DRY_SIFT pollen or bubble hash plus energy and emits
 * Plasma Static pollen.
 *
 * <ul>
 *   <li>SLOT_INPUT: {@code CANNABIS_POLLEN + DRY_SIFT} (4/batch) or {@code BUBBLE_HASH}
 *       (2/batch).</li>
 *   <li>SLOT_OUTPUT: 1 pollen per batch, {@link ExtractType#PLASMA_STATIC}.</li>
 * </ul>
 *
 * No chemical tanks, no catalyst slot. Just energy, feedstock, output room.
 */
public class PlasmaStaticBlockEntity extends BlockEntity {

    public static final int CAPACITY = 32_000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 60;
    public static final int MAX_PROGRESS = 200;
    public static final int POLLEN_PER_BATCH = 4;

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    /** Bubble hash consumed per batch. */
    public static final int HASH_PER_BATCH = 2;
    /** One Plasma Static pollen per completed batch. */
    public static final int PLASMA_PER_BATCH = 1;

    /**
     * Same receive-only buffer layout as the other machines: it takes energy in and marks the
     * entity dirty, with nothing extractable.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The input slot takes only feedstock and the output slot only finished Plasma Static
            // pollen, so automation cannot mix them up.
            return switch (slot) {
                case SLOT_INPUT -> isFeedstock(stack);
                case SLOT_OUTPUT -> isPlasmaStaticPollen(stack);
                default -> false;
            };
        }
        @Override
        protected void onContentsChanged(int slot) {
            // Item changes also push a block update, so clients see the slot contents.
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /** True for DRY_SIFT-tagged pollen (or pollen with no extract type). */
    public static boolean isDrySiftPollen(ItemStack stack) {
        // Because of extractTypeOf's default, pollen with no extract type counts as dry-sift and
        // is accepted.
        return stack.is(NorreTra.CANNABIS_POLLEN.get())
                && extractTypeOf(stack) == ExtractType.DRY_SIFT;
    }

    /** True for bubble hash. */
    public static boolean isBubbleHash(ItemStack stack) {
        return stack.is(NorreTra.BUBBLE_HASH.get());
    }

    /** Anything this chamber can charge: dry-sift pollen or bubble hash. */
    public static boolean isFeedstock(ItemStack stack) {
        return isDrySiftPollen(stack) || isBubbleHash(stack);
    }

    /** True for finished Plasma Static pollen — the only thing this chamber emits. */
    public static boolean isPlasmaStaticPollen(ItemStack stack) {
        // Only explicitly tagged PLASMA_STATIC pollen matches, because untagged pollen defaults to
        // DRY_SIFT.
        return stack.is(NorreTra.CANNABIS_POLLEN.get())
                && extractTypeOf(stack) == ExtractType.PLASMA_STATIC;
    }

    private static ExtractType extractTypeOf(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.EXTRACT_TYPE.get(), ExtractType.DRY_SIFT);
    }

    /** Input items consumed per batch — bubble hash costs fewer than pollen. */
    public static int costOf(ItemStack input) {
        // Any non-hash stack is costed as pollen, 4 items. Callers must check isFeedstock first.
        return isBubbleHash(input) ? HASH_PER_BATCH : POLLEN_PER_BATCH;
    }

    private int progress = 0;
    private boolean running = false;
    // --- Door animation state ---
    private boolean doorOpen = false;
    /**
     * Only clientDoorTick changes these, for interpolating the door animation.
     */
    public float prevOpenAmount = 0f;
    public float openAmount = 0f;
    private static final float DOOR_STEP_PER_TICK = 0.1f;

    public PlasmaStaticBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.PLASMA_STATIC_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isRunning() { return running; }

    public void setDoorOpen(boolean open) {
        // An update is sent only when the state actually flips.
        if (doorOpen != open) {
            doorOpen = open;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }
    public boolean isDoorOpen() { return doorOpen; }

    public void clientDoorTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        // The door moves 0.1 per tick toward its target, so a full swing takes 10 ticks and never
        // overshoots the 0 to 1 range.
        if (openAmount < target) openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        else if (openAmount > target) openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
    }

    // Tracks game time between ticks so time spent unloaded can be replayed
    // (see serverTick / catchUp).
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    public void serverTick() {
        // Replay unloaded time first, then run one live tick against the result.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        boolean canWork = isFeedstock(input)
                && input.getCount() >= costOf(input)
                && canOutput(input)
                && energy.hasEnough(ENERGY_PER_TICK);
        if (!canWork) {
            // Losing any requirement resets progress, so an interrupted batch starts over.
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            // Sync runs on the idle path too, so clients still see energy changes.
            syncPeriodically();
            return;
        }
        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            // 200 ticks at 60 FE per tick means 12,000 FE per batch.
            if (progress >= MAX_PROGRESS) {
                finishBatch();
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
        syncPeriodically();
    }

    // Periodic progress/energy sync to clients.
    private final MachineSync sync = new MachineSync();

    private void syncPeriodically() {
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void syncRunning(boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) {
                this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Steps the machine {@code elapsedTicks} forward in one batch. Batch completion
     * ({@code finishBatch}) is gated on feedstock + output room, and the replay is bounded by
     * energy and by the batches the input stack can afford. Delegates to the shared
     * {@link OfflineCatchUp} step.
     */
    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1L) return;
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // If no batch could finish now, the replay is skipped and progress is not advanced.
        if (!canConvertOneMore()) return;
        // Integer division: a stack of 7 pollen / 4 per batch affords 1 batch, and 7 hash / 2
        // affords 3.
        int affordableBatches = input.getCount() / costOf(input);
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK,
                energy.getEnergyStored(), affordableBatches, this::canConvertOneMore, this::finishBatch);
        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** True when the current input can pay for one more batch and the output has room for it. */
    private boolean canConvertOneMore() {
        ItemStack current = items.getStackInSlot(SLOT_INPUT);
        return isFeedstock(current) && current.getCount() >= costOf(current) && canOutput(current);
    }

    private boolean canOutput(ItemStack input) {
        // A simulated insert: output is possible only if the whole result fits, which also needs
        // it to stack with the items already there.
        return items.insertItem(SLOT_OUTPUT, makePlasmaStatic(input), true).isEmpty();
    }

    private void finishBatch() {
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // The result is built before extracting, because extraction may empty the slot and lose
        // the strain data it copies.
        ItemStack result = makePlasmaStatic(input);
        items.extractItem(SLOT_INPUT, costOf(input), false);
        items.insertItem(SLOT_OUTPUT, result, false);
    }

    /** A PLASMA_STATIC pollen carrying the input's strain data. */
    private static ItemStack makePlasmaStatic(ItemStack input) {
        StrainData strain = ModDataComponents.getStrain(input);
        ItemStack result = ModDataComponents.withExtractStrain(
                new ItemStack(NorreTra.CANNABIS_POLLEN.get(), PLASMA_PER_BATCH),
                strain, ExtractType.PLASMA_STATIC);
        // Carry the strain tags (single or mixed) through.
        result.set(ModDataComponents.STRAINS.get(), ModDataComponents.getStrainTags(input));
        // The mixed flag is only set, never cleared, and is absent for unmixed input.
        if (ModDataComponents.isMixed(input)) {
            result.set(ModDataComponents.MIXED.get(), true);
        }
        // And the micron grade, if any.
        Integer micron = input.get(ModDataComponents.MICRON.get());
        if (micron != null) {
            result.set(ModDataComponents.MICRON.get(), micron);
        }
        return result;
    }

    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) { dropper.accept(s); items.setStackInSlot(i, ItemStack.EMPTY); }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("Running", running);
        tag.putBoolean("DoorOpen", doorOpen);
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // A missing Items key leaves the slots empty rather than failing.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        running = tag.getBoolean("Running");
        doorOpen = tag.getBoolean("DoorOpen");
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients receive the full state, including the door flag that drives the animation.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
