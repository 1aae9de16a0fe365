/*
 * Sifts flower into pollen on a timer: a screen in slot 0 and flower in slot 1 produce pollen in
 * slot 2. The screen's micron sets the pollen count, and the flower supplies its strain and
 * extract type. Each server tick first applies elapsed catch-up ticks through OfflineCatchUp, then
 * advances progress by one, then hands progress to MachineSync. Both paths use the same readiness
 * test and finishBatch, which builds the pollen, takes one flower and wears the screen. Progress,
 * items and the catch-up clock are saved to NBT, and clients receive the same tag.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.item.ExtractType;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.util.AmbientTemperature;
import com.norretra.util.MachineCatchUp;
import com.norretra.util.MachineSync;
import com.norretra.util.OfflineCatchUp;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Progress counts working ticks since the last batch; any tick that cannot work resets it to zero
 * instead of pausing it.
 */
public class SiftTableBlockEntity extends BlockEntity {
    public static final int SLOT_SCREEN = 0;
    public static final int SLOT_INPUT = 1;
    public static final int SLOT_OUTPUT = 2;

    /**
     * Progress rises by one per working tick and finishBatch runs when it reaches this value, so a
     * batch completes on the 200th consecutive working tick.
     */
    public static final int MAX_PROGRESS = 200; // 10s @ 20 tps

    // --- Ambient temperature ---
    public static final int TEMP_COLD = -5;
    public static final int TEMP_NORMAL = 20;
    public static final int TEMP_HOT = 30;
    /**
     * Cached result of AmbientTemperature.scan. It holds TEMP_NORMAL only until the first scan,
     * which runs on the first tick because the cooldown starts at zero.
     */
    private int ambientTemperature = TEMP_NORMAL;
    /**
     * Read and then decremented each tick. A scan fires when the value read is zero or below, and
     * the cooldown then resets to 60. Values 60 down to 1 skip and 0 fires, so scans are 61 ticks
     * apart.
     */
    private int tempCheckCooldown = 0;

    /**
     * ItemStackHandler.insertItem also checks isItemValid, so every inserter is held to these
     * rules, including finishBatch; the output slot only ever holds pollen.
     */
    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_SCREEN -> stack.is(NorreTra.SIFT_SCREEN.get());
                case SLOT_INPUT  -> stack.is(NorreTra.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT -> stack.is(NorreTra.CANNABIS_POLLEN.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // A flower slot change sends a block update, which carries the full update tag to
            // clients; changes to other slots only mark the entity for saving here.
            if (slot == SLOT_INPUT && level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    private int progress = 0;

    public SiftTableBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.SIFT_TABLE_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }

    /** Ambient temperature at this block, updated every ~3s. */
    public int getAmbientTemperature() { return ambientTemperature; }

    /** Pollen yield by screen micron: >= 190 -> 3, >= 93 -> 2, finer -> 1. */
    private static int yieldFor(int micron) {
        // Thresholds are inclusive: 190 gives 3, 150 gives 2, 93 gives 2 and 92 gives 1.
        if (micron >= 190) return 3;
        if (micron >= 93) return 2;
        return 1;
    }

    /**
     * Catch-up runs before this tick's regular step, and MachineSync sees the progress left after
     * both.
     */
    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress);
    }

    /** Wall-clock catch-up via OfflineCatchUp. */
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    private void catchUp(long elapsedTicks) {
        // Returns early when no ticks have elapsed or not even one batch could finish right now;
        // progress is then left for tickMachine, which resets it if work is impossible.
        if (elapsedTicks < 1
                || !canSiftOneMore()) return;

        // OfflineCatchUp.run receives the elapsed ticks, current progress and MAX_PROGRESS, the
        // flower count, canSiftOneMore as the per-batch check and finishBatch as the per-batch
        // action.
        var outcome = OfflineCatchUp.run(
                elapsedTicks,
                progress, MAX_PROGRESS,
                0, 0,
                items.getStackInSlot(SLOT_INPUT).getCount(),
                this::canSiftOneMore,
                this::finishBatch);
        // Progress is replaced and saved only when batches ran or progress moved; finishBatch's
        // own slot changes already mark the entity through onContentsChanged.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * Same test as canWork in tickMachine. A screen without a MICRON component never sifts, and a
     * trial pollen stack built from the current flower must fit whole into the output slot.
     */
    private boolean canSiftOneMore() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input  = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        return micron != null
                && screen.is(NorreTra.SIFT_SCREEN.get())
                && input.is(NorreTra.CANNABIS_FLOWER.get())
                && fits(makePollen(input, micron));
    }

    private void finishBatch() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input  = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        if (micron == null) return;
        // Pollen is built before the flower is extracted, because makePollen reads strain and
        // extract type from the input stack.
        items.insertItem(SLOT_OUTPUT, makePollen(input, micron), false);
        items.extractItem(SLOT_INPUT, 1, false);
        // Wear comes last, after the batch is produced. If the screen wears out, its slot is
        // emptied and the next readiness check fails.
        wearScreen(screen);
    }

    private void tickMachine() {
        // --- Ambient temperature scan ---
        if (tempCheckCooldown-- <= 0) {
            tempCheckCooldown = 60; // every 3s
            ambientTemperature = AmbientTemperature.scan(level, worldPosition);
        }

        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input  = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());

        // Any missing piece makes this false: no MICRON, wrong items, or an output slot that
        // cannot take the whole yield. For example, with room for 2 pollen and a yield of 3,
        // sifting stops.
        boolean canWork = micron != null
                && screen.is(NorreTra.SIFT_SCREEN.get())
                && input.is(NorreTra.CANNABIS_FLOWER.get())
                && fits(makePollen(input, micron));

        if (!canWork) {
            // Progress is discarded, not paused, so pulling the flower at 150 ticks means the next
            // batch starts from 0.
            if (progress != 0) { progress = 0; setChanged(); }
            return;
        }

        progress++;
        // On the 200th working tick the batch completes and progress wraps to 0 within the same
        // tick.
        if (progress >= MAX_PROGRESS) {
            finishBatch();
            progress = 0;
        }
        setChanged();
    }

    private void wearScreen(ItemStack screen) {
        // A screen without SCREEN_USES counts as having 64, so a fresh screen drops to 63 after
        // its first batch. A screen with 1 use left is consumed by that batch and the slot is
        // cleared.
        int uses = screen.getOrDefault(ModDataComponents.SCREEN_USES.get(), 64) - 1;
        if (uses <= 0) {
            items.setStackInSlot(SLOT_SCREEN, ItemStack.EMPTY);
        } else {
            // Setting the component on the stack itself goes around the handler, so it does not
            // trigger onContentsChanged; the extraction just before it does.
            screen.set(ModDataComponents.SCREEN_USES.get(), uses);
        }
    }

    /**
     * Pollen keeps the flower's strain. Fresh frozen flower gives
     * {@link ExtractType#FROZEN_SIFT}, anything else {@link ExtractType#DRY_SIFT}.
     */
    private ItemStack makePollen(ItemStack flower, int micron) {
        // Strain, extract type and micron are all stamped on the pollen. Changing the flower's
        // strain or freshness, or the screen size, therefore gives pollen that will not stack with
        // what is already in the output.
        StrainData strain = ModDataComponents.getStrain(flower);
        ExtractType type = isFreshFrozen(flower)
                ? ExtractType.FROZEN_SIFT : ExtractType.DRY_SIFT;
        ItemStack pollen = ModDataComponents.withExtractStrain(
                new ItemStack(NorreTra.CANNABIS_POLLEN.get(), yieldFor(micron)),
                strain, type);
        pollen.set(ModDataComponents.MICRON.get(), micron);
        return pollen;
    }

    /** True if the flower is marked as fresh frozen. */
    public static boolean isFreshFrozen(ItemStack flower) {
        // A flower without an EXTRACT_TYPE component gives null here and so counts as dry.
        return flower.get(ModDataComponents.EXTRACT_TYPE.get()) == ExtractType.FRESH_FROZEN;
    }

    private boolean fits(ItemStack result) {
        // Simulated insert (true): nothing moves, and an empty remainder means the whole stack,
        // count included, fits.
        return items.insertItem(SLOT_OUTPUT, result, true).isEmpty();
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
        catchUpClock.save(tag);
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getInt yields 0 for a missing key, so a tag without Progress starts from zero. Items is
        // read only when present; otherwise the current contents stay.
        progress = tag.getInt("Progress");
        catchUpClock.load(tag);
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        net.minecraft.nbt.CompoundTag tag = super.getUpdateTag(registries);
        // Reuses saveAdditional, so every block update gives clients the progress, the whole
        // inventory and the catch-up clock data.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        // ClientboundBlockEntityDataPacket.create builds its payload from getUpdateTag, and this
        // packet is what sendBlockUpdated delivers to clients.
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
    /** Client sync helper, ticked with the current progress; see MachineSync. */
    private final MachineSync sync = new MachineSync();
}
