/*
 * Runs a powered machine on the server that shreds organic items into biomass pulp and coconuts
 * into coco fiber. Each serverTick first replays the ticks that passed while the block was not
 * ticking (catchUp), then runs one live tick (tickMachine), then hands progress and stored energy
 * to MachineSync. Both paths share the progress counter, the energy buffer and the two slots, and
 * both complete a batch through finishBatch. The same saveAdditional tag serves world saving and
 * the client update tag.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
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
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BiomassShredderBlockEntity extends BlockEntity {
    public static final int CAPACITY = 32000;
    public static final int MAX_RECEIVE = 400;
    /**
     * One batch costs 40 * 160 = 6400 energy, so a full 32000 buffer pays for exactly five
     * batches.
     */
    public static final int ENERGY_PER_TICK = 40;
    public static final int MAX_PROGRESS = 160;

    /**
     * Eight organic items give four pulp; one coconut gives two fiber.
     */
    public static final int ORGANIC_PER_BATCH = 8;
    public static final int PULP_PER_BATCH = 4;

    public static final int COCONUT_PER_BATCH = 1;
    public static final int FIBER_PER_BATCH = 2;

    public static final int SLOT_ORGANIC = 0;
    public static final int SLOT_OUTPUT = 1;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                // The input slot takes only what batchSize recognises, and the output slot takes
                // only the two products resultFor can make.
                case SLOT_ORGANIC -> batchSize(stack) > 0;
                case SLOT_OUTPUT -> stack.is(NorreTra.BIOMASS_PULP.get())
                        || stack.is(NorreTra.COCO_FIBER.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // Only output changes push a block update to clients; input changes just mark the
            // block for saving.
            if (slot == SLOT_OUTPUT && level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /**
     * Counts as organic if it is any composter-accepted item or one of the three cannabis parts.
     */
    public static boolean isOrganic(ItemStack stack) {
        return ComposterBlock.COMPOSTABLES.containsKey(stack.getItem())
                || stack.is(NorreTra.CANNABIS_LEAF.get())
                || stack.is(NorreTra.CANNABIS_BRANCH.get())
                || stack.is(NorreTra.CANNABIS_FLOWER.get());
    }

    /**
     * The coconut check comes first, so a coconut always counts as a batch of one. Any other item
     * gives 0, which every caller treats as "cannot work".
     */
    private static int batchSize(ItemStack stack) {
        if (stack.is(NorreTra.COCONUT.get())) return COCONUT_PER_BATCH;
        return isOrganic(stack) ? ORGANIC_PER_BATCH : 0;
    }

    /**
     * Anything that is not a coconut maps to pulp, including invalid input, so callers check
     * batchSize before relying on this.
     */
    private static ItemStack resultFor(ItemStack input) {
        if (input.is(NorreTra.COCONUT.get()))
            return new ItemStack(NorreTra.COCO_FIBER.get(), FIBER_PER_BATCH);
        return new ItemStack(NorreTra.BIOMASS_PULP.get(), PULP_PER_BATCH);
    }

    private int progress = 0;

    private boolean running = false;

    public BiomassShredderBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.BIOMASS_SHREDDER_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isRunning() { return running; }

    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    /**
     * Catch-up runs before the live tick, so offline work is applied before this tick adds its own
     * progress.
     */
    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void catchUp(long elapsedTicks) {
        // Nothing to replay if no time passed or the current input cannot make even one batch.
        if (elapsedTicks < 1 || !canShredOneMore()) return;
        ItemStack input = items.getStackInSlot(SLOT_ORGANIC);
        // Limits the replay by input count. For example, 20 leaves / 8 = 2 batches, with 4 left
        // over. The divisor is nonzero because canShredOneMore already required a positive batch
        // size.
        int affordableBatches = input.getCount() / batchSize(input);

        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK, energy.getEnergyStored(),
                affordableBatches, this::canShredOneMore, this::finishBatch);

        // The energy for all replayed ticks is drawn in one lump after the run.
        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * Applies the same checks as tickMachine except energy, because OfflineCatchUp is given the
     * energy budget separately.
     */
    private boolean canShredOneMore() {
        ItemStack current = items.getStackInSlot(SLOT_ORGANIC);
        int batch = batchSize(current);
        return batch > 0 && current.getCount() >= batch && canOutput(current);
    }

    private void tickMachine() {
        ItemStack input = items.getStackInSlot(SLOT_ORGANIC);
        int batch = batchSize(input);
        boolean canWork = batch > 0
                && input.getCount() >= batch
                && canOutput(input)
                && energy.hasEnough(ENERGY_PER_TICK);

        // Any stall (missing input, full output, low energy) resets progress to 0, so a partly
        // done batch is lost.
        if (!canWork) {
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }

        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            // On the 160th paid tick the batch completes and the counter restarts from 0.
            if (progress >= MAX_PROGRESS) {
                finishBatch();
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
    }

    private void syncRunning(boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * A simulated insert must fit the whole result. If only part of it fits next to what the
     * output already holds, the machine waits.
     */
    private boolean canOutput(ItemStack input) {
        return items.insertItem(SLOT_OUTPUT, resultFor(input), true).isEmpty();
    }

    /**
     * The result is computed before extracting, because taking the last coconut would empty the
     * slot and resultFor would then yield pulp.
     */
    private void finishBatch() {
        ItemStack input = items.getStackInSlot(SLOT_ORGANIC);
        ItemStack result = resultFor(input);
        items.extractItem(SLOT_ORGANIC, batchSize(input), false);
        items.insertItem(SLOT_OUTPUT, result, false);
    }

    /**
     * Each non-empty stack goes to the dropper and its slot is then cleared, so the items cannot
     * be dropped twice.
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
        // Running is stored so the update tag can tell clients whether the machine is working.
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // Items is read only if present. The int and boolean keys read as 0 or false when absent,
        // leaving an empty, idle machine.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses the full save so clients receive energy, progress, items, running state and the
        // catch-up clock.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
