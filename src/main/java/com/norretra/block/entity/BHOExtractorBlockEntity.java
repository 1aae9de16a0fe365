/*
 * Runs a butane extraction machine. Each server tick first fast-forwards over any gap while the
 * chunk was unloaded. It then advances progress while there is a charged canister, a flower and
 * room for the oil, and finally passes progress to a sync helper. When progress reaches the
 * speed-adjusted duration, one flower becomes one raw oil item carrying the flower's strain data,
 * and the canister loses a use. Speed upgrades in two slots are tallied whenever those slots
 * change or NBT loads. Per-face side settings decide what automation may insert or extract.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.util.SideConfig;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.Upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BHOExtractorBlockEntity extends BlockEntity {
    /**
     * Base ticks per flower; effectiveMaxProgress scales this by the speed multiplier before it is
     * used.
     */
    public static final int MAX_PROGRESS = 240; // 240 ticks = 12s without upgrades
    public static final int SLOT_CANISTER   = 0; // butane canister
    public static final int SLOT_INPUT      = 1; // cannabis flower
    public static final int SLOT_OUTPUT     = 2; // raw BHO oil
    public static final int SLOT_UPGRADE_1  = 3;
    public static final int SLOT_UPGRADE_2  = 4;

    /**
     * Five slots indexed by the SLOT_ constants; isItemValid gates every insertItem, including the
     * internal one that places produced oil.
     */
    private final ItemStackHandler items = new ItemStackHandler(5) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_CANISTER -> stack.is(NorreTra.BUTANE_CANISTER.get());
                case SLOT_INPUT    -> stack.is(NorreTra.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT   -> stack.is(NorreTra.BHO_OIL_RAW.get());
                // Accepts Mekanism Speed upgrades only.
                case SLOT_UPGRADE_1, SLOT_UPGRADE_2 ->
                    com.norretra.util.UpgradeUtils.getUpgradeType(stack) == mekanism.api.Upgrade.SPEED;
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Rebuilding the tally here lets the next tick's effectiveMaxProgress use the new
            // upgrade count.
            if (slot == SLOT_UPGRADE_1 || slot == SLOT_UPGRADE_2) {
                recalculateUpgrades();
            }
            setChanged();
            // Only input-slot changes push a block update to clients; other slots are just marked
            // dirty.
            if (slot == SLOT_INPUT && level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /**
     * Installed count per upgrade type, holding only SPEED entries; derived from the upgrade slots
     * and never saved.
     */
    private final EnumMap<Upgrade, Integer> upgrades = new EnumMap<>(Upgrade.class);
    private final EnumMap<Direction, SideConfig> sideConfig = defaultSideConfig();
    /**
     * Ticks worked on the current flower; reset to 0 whenever the machine stalls.
     */
    private int progress = 0;
    /**
     * Last running state sent to clients; compared in syncRunning so updates go out only on
     * transitions.
     */
    private boolean running = false;

    public BHOExtractorBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.BHO_EXTRACTOR_BE.get(), pos, state);
    }

    /** Default auto-IO: inputs from above, output below, horizontal sides off. */
    private static EnumMap<Direction, SideConfig> defaultSideConfig() {
        EnumMap<Direction, SideConfig> map = new EnumMap<>(Direction.class);
        map.put(Direction.UP,   SideConfig.ITEM_INPUT);
        map.put(Direction.DOWN, SideConfig.ITEM_OUTPUT);
        for (Direction dir : Direction.Plane.HORIZONTAL) map.put(dir, SideConfig.NONE);
        return map;
    }

    public ItemStackHandler getItemHandler() { return items; }

    /**
     * What a pipe or hopper sees on {@code side} (null: the whole inventory): ITEM_INPUT faces take
     * items in, ITEM_OUTPUT faces hand the oil out, other faces expose nothing.
     */
    public net.neoforged.neoforge.items.IItemHandler getItemHandler(Direction side) {
        // A null side gets the raw handler with no face restrictions.
        if (side == null) return items;
        SideConfig mode = getSideConfig(side);
        // Faces in any other mode expose no handler at all.
        if (mode != SideConfig.ITEM_INPUT && mode != SideConfig.ITEM_OUTPUT) return null;
        // A new wrapper is built per call and captures the mode at call time, so a wrapper already
        // held keeps the old mode after cycleSideConfig.
        return new net.neoforged.neoforge.items.IItemHandler() {
            @Override public int getSlots() { return items.getSlots(); }
            @Override public ItemStack getStackInSlot(int slot) { return items.getStackInSlot(slot); }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // Output faces refuse insertion by returning the whole stack as the remainder.
                return mode == SideConfig.ITEM_INPUT ? items.insertItem(slot, stack, simulate) : stack;
            }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Only the oil slot can be drained, so pipes can never pull flowers, canisters or
                // upgrades.
                return mode == SideConfig.ITEM_OUTPUT && slot == SLOT_OUTPUT ? items.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
            }
            @Override public int getSlotLimit(int slot) { return items.getSlotLimit(slot); }
            @Override public boolean isItemValid(int slot, ItemStack stack) {
                return mode == SideConfig.ITEM_INPUT && items.isItemValid(slot, stack);
            }
        };
    }

    public int getProgress() { return progress; }
    public int getMaxProgress() { return effectiveMaxProgress(); }
    public boolean isRunning() { return running; }

    /** Installed stack count for an upgrade driving this machine (0 = none). */
    public int getUpgradeLevel(Upgrade upgrade) { return upgrades.getOrDefault(upgrade, 0); }

    public SideConfig getSideConfig(Direction dir) { return sideConfig.getOrDefault(dir, SideConfig.NONE); }

    public void cycleSideConfig(Direction dir) {
        // The cycle skips ENERGY_INPUT; this machine has no energy buffer.
        sideConfig.put(dir, getSideConfig(dir).next(mode -> mode != SideConfig.ENERGY_INPUT));
        setChanged();
    }

    /** Rebuild the upgrade map from the two upgrade slots. */
    private void recalculateUpgrades() {
        // Cleared first, then both slots are summed, e.g. 3 speed upgrades in one slot and 2 in
        // the other give SPEED = 5; other upgrade types are ignored.
        upgrades.clear();
        for (int slot : new int[] {SLOT_UPGRADE_1, SLOT_UPGRADE_2}) {
            ItemStack stack = items.getStackInSlot(slot);
            Upgrade type = com.norretra.util.UpgradeUtils.getUpgradeType(stack);
            if (type == Upgrade.SPEED) {
                upgrades.merge(type, stack.getCount(), Integer::sum);
            }
        }
    }

    /** Extraction duration after speed upgrades. */
    private int effectiveMaxProgress() {
        float mult = com.norretra.util.UpgradeUtils
                .multiplierFor(getUpgradeLevel(Upgrade.SPEED));
        // Rounded and floored at 1 so the progress >= max check can always fire; e.g. a multiplier
        // of 0.5 gives round(240 × 0.5) = 120 ticks.
        return Math.max(1, Math.round(MAX_PROGRESS * mult));
    }

    private final com.norretra.util.MachineSync sync = new com.norretra.util.MachineSync();

    public void serverTick() {
        // The offline gap is processed before the live tick, so the tick runs on the caught-up
        // state.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress);
    }

    private final com.norretra.util.MachineCatchUp catchUpClock =
            new com.norretra.util.MachineCatchUp();

    /** Fast-forward across offline chunk-unload gaps (speed-scaled). */
    private void catchUp(long elapsedTicks) {
        // Nothing to replay if no ticks passed or the machine cannot work right now.
        if (elapsedTicks < 1 || !canExtractOneMore()) return;
        // Energy cost and stored energy are 0 because extraction needs no power; the flower count
        // bounds the operations, and the gate is rechecked between them. The finish lambda
        // re-reads both slots on each call, so it sees a replaced or emptied canister.
        com.norretra.util.OfflineCatchUp.Outcome outcome =
                com.norretra.util.OfflineCatchUp.run(elapsedTicks, progress,
                        effectiveMaxProgress(), 0, 0,
                        items.getStackInSlot(SLOT_INPUT).getCount(),
                        this::canExtractOneMore,
                        () -> finishOperation(items.getStackInSlot(SLOT_INPUT),
                                items.getStackInSlot(SLOT_CANISTER)));
        // Writes back only when something actually changed, avoiding needless dirty marks.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** Can the machine process one more flower? (live-tick gates, no progress). */
    private boolean canExtractOneMore() {
        return canisterHasCharge(items.getStackInSlot(SLOT_CANISTER))
                && isValidInput(items.getStackInSlot(SLOT_INPUT))
                && canOutput();
    }

    private void tickMachine() {
        ItemStack canister = items.getStackInSlot(SLOT_CANISTER);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);

        // Same three gates as canExtractOneMore, so live and offline processing agree.
        boolean canWork = canisterHasCharge(canister)
                && isValidInput(input)
                && canOutput();

        if (!canWork) {
            // A stall discards partial progress; the flower must restart from zero.
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }

        progress++;
        // With no upgrades, the 240th working tick reaches 240, finishes one flower and restarts
        // at 0.
        if (progress >= effectiveMaxProgress()) {
            finishOperation(input, canister);
            progress = 0;
        }
        setChanged();
        syncRunning(true);
    }

    /** Push a machine-on/off change to clients. */
    private void syncRunning(boolean now) {
        // Returning early on no change avoids a block update every tick.
        if (now == running) return;
        running = now;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean isValidInput(ItemStack input) {
        return input.is(NorreTra.CANNABIS_FLOWER.get());
    }

    private boolean canisterHasCharge(ItemStack canister) {
        if (!canister.is(NorreTra.BUTANE_CANISTER.get())) return false;
        Integer uses = canister.get(ModDataComponents.CANISTER_USES.get());
        // A canister without the uses component counts as charged; wearCanister treats it as
        // having 20 uses.
        return uses == null || uses > 0;
    }

    private boolean canOutput() {
        // Simulate the insert; any remainder means the output slot is full.
        ItemStack remainder = items.insertItem(SLOT_OUTPUT, makeBhoOil(items.getStackInSlot(SLOT_INPUT)), true);
        return remainder.isEmpty();
    }

    private void finishOperation(ItemStack input, ItemStack canister) {
        // Produce output.
        items.insertItem(SLOT_OUTPUT, makeBhoOil(input), false);
        // Consume input.
        items.extractItem(SLOT_INPUT, 1, false);
        // Wear canister.
        wearCanister(canister);
    }

    private ItemStack makeBhoOil(ItemStack input) {
        StrainData strain = ModDataComponents.getStrain(input);
        return ModDataComponents.withStrain(new ItemStack(NorreTra.BHO_OIL_RAW.get()), strain);
    }

    private void wearCanister(ItemStack canister) {
        // A missing component means 20 uses, so a fresh canister drops to 19; at 1 use it reaches
        // 0 and the slot is emptied.
        int uses = canister.getOrDefault(ModDataComponents.CANISTER_USES.get(), 20) - 1;
        if (uses <= 0) {
            items.setStackInSlot(SLOT_CANISTER, ItemStack.EMPTY);
        } else {
            // Changes the stack in place, which bypasses onContentsChanged; the callers'
            // setChanged persists it.
            canister.set(ModDataComponents.CANISTER_USES.get(), uses);
        }
    }

    public void dropContents(java.util.function.Consumer<ItemStack> dropper) {
        // Each non-empty stack is handed to the dropper and then cleared, so nothing is dropped
        // twice.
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
        // The upgrade tally is not written; it is rebuilt from the saved items on load.
        tag.putInt("Progress", progress);
        catchUpClock.save(tag);
        tag.put("Items", items.serializeNBT(registries));
        CompoundTag sideTag = new CompoundTag();
        for (Map.Entry<Direction, SideConfig> entry : sideConfig.entrySet()) {
            sideTag.putString(entry.getKey().getSerializedName(), entry.getValue().name());
        }
        tag.put("SideConfig", sideTag);
        tag.putBoolean("Running", running);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        progress = tag.getInt("Progress");
        catchUpClock.load(tag);
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("SideConfig")) {
            CompoundTag sideTag = tag.getCompound("SideConfig");
            for (Direction dir : Direction.values()) {
                if (sideTag.contains(dir.getSerializedName())) {
                    sideConfig.put(dir, SideConfig.valueOf(sideTag.getString(dir.getSerializedName())));
                }
            }
        }
        // Must run after the items are deserialized, since the tally is read from the upgrade
        // slots.
        recalculateUpgrades();
        running = tag.getBoolean("Running");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save is reused so clients receive items, progress, side settings and the
        // running flag.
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
        // Removal and chunk unload both stop the looping machine sound; the helper acts only on
        // the client.
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        // On the server this does nothing, since sounds live only on the client.
        if (level != null && level.isClientSide()) {
            com.norretra.client.sound.MachineSoundManager.stop(worldPosition);
        }
    }
}
