package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.block.FreezeDryerBlock;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.item.WetBubbleHashItem;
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
 * Freeze dryer: energy storage + progress-per-tick processing, plus a
 * server-synchronized door open/close state that clients animate
 * ({@link #openAmount}/{@link #prevOpenAmount}).
 *
 * <p>Supported inputs, one consumed per operation:
 * <ul>
 *   <li>Wet bubble hash -- dried into bubble hash
 *   <li>Space candy -- freeze-dried space candy
 *   <li>Cannabis seeds -- a Petri dish
 * </ul>
 */
public class FreezeDryerBlockEntity extends BlockEntity {

    public static final int CAPACITY = 60000;
    public static final int MAX_RECEIVE = 1000;
    public static final int ENERGY_PER_TICK = 60;
    public static final int MAX_PROGRESS = 200;

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    /** How far per tick the door model animates toward its target openness (fully open/closed takes 10 ticks). */
    private static final float DOOR_STEP_PER_TICK = 0.1f;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                // The input filter must agree with isValidInput and the output filter with
                // resultFor, or items could be inserted that never process or outputs could be
                // refused.
                case SLOT_INPUT -> stack.is(NorreTra.WET_BUBBLE_HASH.get())
                        || stack.is(NorreTra.SPACE_CANDY.get())
                        || stack.is(NorreTra.CANNABIS_SEEDS.get());
                case SLOT_OUTPUT -> stack.is(NorreTra.BUBBLE_HASH.get())
                        || stack.is(NorreTra.FREEZE_DRIED_SPACE_CANDY.get())
                        || stack.is(NorreTra.PETRI_DISH.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    private int progress = 0;
    private boolean running = false;

    /** Whether the door is currently open (server -> clients via the update packet). */
    private boolean doorOpen = false;
    /** Animated openness in [0,1], for rendering the door. */
    public float prevOpenAmount = 0f;
    public float openAmount = 0f;

    public FreezeDryerBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.FREEZE_DRYER_BE.get(), pos, state);
    }

    // -- Door open/close ----------------------------------------------------------

    /** Sets the door state and syncs it to tracking clients. */
    public void setDoorOpen(boolean open) {
        // Sends an update only on an actual change to avoid redundant block updates.
        if (doorOpen == open) return;
        doorOpen = open;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    /** Animates {@link #openAmount} toward the synced {@link #doorOpen} target (client tick). */
    public void clientDoorTick() {
        // The previous value is kept so the renderer can interpolate between ticks.
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        if (openAmount < target) {
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }

    // -- Accessors ------------------------------------------------------------------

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

    /** @return whether the machine is actively working (has power, an input, and room for its output). */
    public boolean isRunning() {
        return running;
    }

    /** @return the block's POWERED state, which tracks whether this machine has stored energy. */
    public boolean isConnectedToPower() {
        return this.getBlockState().getValue(FreezeDryerBlock.POWERED);
    }

    /** Syncs the block's POWERED blockstate with whether this machine has stored energy. */
    private void refreshPowerConnection() {
        // POWERED reflects stored energy only, not whether a recipe can run.
        boolean connected = energy.getEnergyStored() > 0;
        // The block state is written only on a change, since setBlock with UPDATE_ALL notifies
        // neighbours and clients.
        if (connected == isConnectedToPower() || level == null) return;
        level.setBlock(worldPosition,
                this.getBlockState().setValue(FreezeDryerBlock.POWERED, connected),
                Block.UPDATE_ALL);
    }

    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUp = new MachineCatchUp();

    /** Server-side tick. */
    public void serverTick() {
        if (level != null) catchUp(catchUp.elapsedSince(level));

        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    /** Runs the operations this machine could have done during ticks it missed. */
    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1) return;
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // Catch-up requires a valid input whose result fits in the output slot right now.
        if (!isValidInput(input) || !canOutput(input)) return;

        // The input count caps operations; the finish callback re-reads the slot so each operation
        // uses the current stack.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK,
                energy.getEnergyStored(), input.getCount(), this::canDryOneMore,
                () -> finishOperation(items.getStackInSlot(SLOT_INPUT)));

        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * This is re-checked before every replayed operation, because the output may fill or the input
     * may change.
     */
    private boolean canDryOneMore() {
        ItemStack current = items.getStackInSlot(SLOT_INPUT);
        return isValidInput(current) && canOutput(current);
    }

    private void tickMachine() {
        // The power state is refreshed before the work check, even on ticks that do no work.
        refreshPowerConnection();

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // Any failed condition resets progress to 0 rather than pausing it.
        boolean canWork = isValidInput(input)
                && energy.hasEnough(ENERGY_PER_TICK)
                && canOutput(input);

        if (!canWork) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            syncRunning(false);
            return;
        }

        // 200 ticks at 60 each costs 12000 energy per operation, so a full 60000 store covers 5
        // operations.
        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            if (progress >= MAX_PROGRESS) {
                finishOperation(input);
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
    }

    /** Stores the running state and pushes it to tracking clients when it changes. */
    private void syncRunning(boolean now) {
        if (now == running) return;
        running = now;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private static boolean isValidInput(ItemStack input) {
        return input.is(NorreTra.WET_BUBBLE_HASH.get())
                || input.is(NorreTra.SPACE_CANDY.get())
                || input.is(NorreTra.CANNABIS_SEEDS.get());
    }

    /** Returns the item produced by freeze-drying {@code input} (one consumed per operation). */
    private static ItemStack resultFor(ItemStack input) {
        // Items are checked in order space candy, then seeds, then wet hash; callers must pass a
        // valid input because anything else falls to the wet-hash path.
        if (input.is(NorreTra.SPACE_CANDY.get())) {
            return new ItemStack(NorreTra.FREEZE_DRIED_SPACE_CANDY.get());
        }
        if (input.is(NorreTra.CANNABIS_SEEDS.get())) {
            return new ItemStack(NorreTra.PETRI_DISH.get());
        }
        // Wet hash: dried one at a time.
        return WetBubbleHashItem.dried(input.copyWithCount(1));
    }

    private boolean canOutput(ItemStack input) {
        // A simulated insert, so nothing changes.
        ItemStack remainder = items.insertItem(SLOT_OUTPUT, resultFor(input), true);
        return remainder.isEmpty();
    }

    private void finishOperation(ItemStack input) {
        // The result is computed before the extract, while the input stack still holds the item.
        ItemStack result = resultFor(input);
        items.extractItem(SLOT_INPUT, 1, false);
        items.insertItem(SLOT_OUTPUT, result, false);
    }

    /** Hands every stored item to {@code dropper} and clears its slot. */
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
        tag.putBoolean("DoorOpen", doorOpen);
        tag.putBoolean("Running", running);
        catchUp.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        doorOpen = tag.getBoolean("DoorOpen");
        running = tag.getBoolean("Running");
        catchUp.load(tag);
    }

    // -- Client sync: send the full tag to tracking clients so the door state stays accurate ----

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save, including the door state, is sent so clients animate the door correctly.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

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

    private void stopClientSound() {
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
