/*
 * Each server tick turns fertilizer items into charges, empties a water bucket into the tank, and
 * equalizes fluid with neighbouring misters along the facing axis before deciding whether to run.
 * It runs while at least 5 mB of water and 15 energy are available; its active flag sets the
 * block's WET state, and each running tick spends power and water and advances boostProgress.
 * Every 200 running ticks it bumps nearby crop ages and spends charges to mark crops
 * yield-boosted. Item changes sync to clients immediately, while energy and fluid levels reach
 * them through MachineSync.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.block.MisterBlock;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.util.CropBoost;
import com.norretra.util.FertilizerCharge;
import com.norretra.util.FluidChain;
import com.norretra.util.MachineSync;
import com.norretra.util.ModEnergyStorage;
import com.norretra.util.ModFluidTank;
import com.norretra.util.WaterOrFertilizedTank;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Water Mister BE.
 *
 * While it has energy and water it mists, consuming water each tick and
 * periodically bumping the age of nearby cannabis crops. Fertilizer items and
 * fertilized-water runs add fertilizer charges, which are spent to mark
 * boosted crops as yield-boosted. Fluid is equalized with neighbours along
 * the mister's axis ports.
 */
public class MisterBlockEntity extends BlockEntity {

    // ── Energy ───────────────────────────────────────────────────────
    public static final int CAPACITY = 32_000;
    public static final int MAX_RECEIVE = 400;
    /** Power drawn each tick while actively hydrating. */
    public static final int ENERGY_PER_TICK = 15;

    // ── Boost ────────────────────────────────────────────────────────
    public static final int BOOST_INTERVAL = 200;
    /** Crop scan radius around the mister. */
    public static final int BOOST_RADIUS = 3;
    public static final int PARTICLE_RADIUS = 2;

    // ── Fertilizer charges ───────────────────────────────────────────
    /** Cap on stored fertilizer charges. */
    public static final int MAX_FERTILIZER_CHARGES = 64;

    // ── Water tank ───────────────────────────────────────────────────
    public static final int WATER_CAPACITY = 4_000;
    /**
     * At 5 mB per tick over a 200-tick interval, one boost cycle uses 1,000 mB, so a full 4,000 mB
     * tank covers four boosts (800 ticks).
     */
    public static final int WATER_PER_TICK = 5;
    /**
     * Also the amount poured in from one water bucket.
     */
    public static final int WATER_PER_BOOST = 1_000;
    /** Charges added after each boost run on fertilized water; a plain-water
     *  boost adds none. */
    public static final int CHARGES_PER_FERTILIZED_BOOST = 16;

    // ── Fluid equalization ───────────────────────────────────────────
    /** Transfer cap handed to the axis-neighbour equalizer each tick. */
    private static final int WATER_CHAIN_MAX_TRANSFER = 200;

    // ── Axis ports ────────────────────────────────────────────────────
    private static final Direction[] PORTS_Z = {Direction.NORTH, Direction.SOUTH};
    private static final Direction[] PORTS_X = {Direction.EAST, Direction.WEST};

    // ── Slots ────────────────────────────────────────────────────────
    public static final int SLOT_FERTILIZER = 0;
    public static final int SLOT_WATER_BUCKET = 1;
    /**
     * deserializeNBT forces the handler to this size whatever the saved data holds.
     */
    private static final int SLOT_COUNT = 2;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    /** Holds either water or fertilized water. */
    private final WaterOrFertilizedTank waterTank = new WaterOrFertilizedTank(WATER_CAPACITY, this::setChanged);

    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_FERTILIZER -> stack.is(NorreTra.NUTRIENT_FERTILIZER.get());
                case SLOT_WATER_BUCKET -> stack.is(Items.WATER_BUCKET);
                default -> false;
            };
        }
        @Override protected void onContentsChanged(int slot) { MisterBlockEntity.this.onContentsChanged(); }
        // setSize resets the handler to SLOT_COUNT empty slots, and saved entries with an
        // out-of-range Slot are skipped, so a list of a different size loads without an index
        // error.
        @Override public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            setSize(SLOT_COUNT);
            ListTag tagList = nbt.getList("Items", Tag.TAG_COMPOUND);
            for (int i = 0; i < tagList.size(); i++) {
                CompoundTag itemTag = tagList.getCompound(i);
                int slot = itemTag.getInt("Slot");
                if (slot >= 0 && slot < getSlots())
                    ItemStack.parse(provider, itemTag).ifPresent(stack -> setStackInSlot(slot, stack));
            }
        }
    };

    private int boostProgress = 0;
    /** Fertilizer charges held; one is spent per crop marked yield-boosted. */
    private int fertilizerCharges = 0;
    private boolean active = false;
    /**
     * Ticked from every path through serverTick with the current energy and fluid amounts.
     */
    private final MachineSync sync = new MachineSync(10);

    public MisterBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.MISTER_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public IFluidHandler getFluidHandler() { return waterTank; }
    public ItemStackHandler getItemHandler() { return items; }

    public int getEnergyStored() { return energy.getEnergyStored(); }
    public int getWaterStored() { return waterTank.getFluidAmount(); }
    public boolean isFertilizedWater() { return waterTank.isFertilized(); }
    /** Typed tank accessor for the equalizer. */
    private ModFluidTank getWaterTank() { return waterTank; }
    public int getFertilizerCharges() { return fertilizerCharges; }
    public boolean isActive() { return active; }

    private void onContentsChanged() { setChanged(); syncToClients(); }
    private void syncToClients() {
        if (level != null && !level.isClientSide())
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    // ── Server tick ──────────────────────────────────────────────────
    public void serverTick() {
        // Converting first means charges gained this tick are already counted if this tick
        // completes a boost.
        fertilizerCharges = FertilizerCharge.tryConvert(
                items, SLOT_FERTILIZER, fertilizerCharges, MAX_FERTILIZER_CHARGES);
        // The bucket is emptied before the active check, so water poured this tick can start
        // misting at once.
        fillFromBucket();

        // Equalize fluid with neighbours along this mister's own axis before
        // hydrating.
        Direction.Axis axis = getBlockState().getValue(MisterBlock.FACING).getAxis();
        Direction[] ports = axis == Direction.Axis.X ? PORTS_X : PORTS_Z;
        // getWaterTank gives FluidChain each neighbour mister's tank; only the two ports on this
        // block's own axis are considered.
        FluidChain.equalize(level, worldPosition, waterTank, WATER_CHAIN_MAX_TRANSFER,
                ports, MisterBlockEntity.class, MisterBlockEntity::getWaterTank);

        boolean shouldBeActive = waterTank.getFluidAmount() >= WATER_PER_TICK
                && energy.hasEnough(ENERGY_PER_TICK);

        // setBlock runs only when the flag flips, which avoids a block update on every tick; the
        // new WET value also reaches clients through it.
        if (shouldBeActive != active) {
            active = shouldBeActive;
            setChanged();
            if (level != null)
                level.setBlock(worldPosition, getBlockState().setValue(MisterBlock.WET, active), Block.UPDATE_ALL);
        }

        if (!shouldBeActive) {
            // Stopping discards partial progress, so the next run starts a full 200-tick cycle.
            if (boostProgress != 0) { boostProgress = 0; setChanged(); }
            syncPeriodically();
            return;
        }

        // If the energy draw fails, no water is used and progress does not advance.
        if (energy.consume(ENERGY_PER_TICK)) {
            // Read before removeWater, so a tick whose draw empties fertilized water still counts
            // as fertilized.
            boolean fertilizedRun = waterTank.isFertilized();
            waterTank.removeWater(WATER_PER_TICK);
            boostProgress++;
            if (boostProgress >= BOOST_INTERVAL) {
                boostProgress = 0;
                // Charges are capped (for example 56 + 16 gives 64) and added before the crop
                // pass, so they can be spent in the same boost.
                if (fertilizedRun) fertilizerCharges = Math.min(MAX_FERTILIZER_CHARGES,
                        fertilizerCharges + CHARGES_PER_FERTILIZED_BOOST);
                boostNearbyCrops();
            }
            setChanged();
        }
        syncPeriodically();
    }

    /** Push the altered state (energy/fluid) out periodically. */
    private void syncPeriodically() {
        sync.tick(this, energy.getEnergyStored(), waterTank.getFluidAmount());
    }

    private void fillFromBucket() {
        ItemStack bucket = items.getStackInSlot(SLOT_WATER_BUCKET);
        // A full 1,000 mB of free space is required; for example, 3,200 mB stored leaves 800 mB
        // free and the bucket waits.
        if (!bucket.is(Items.WATER_BUCKET) || waterTank.getSpace() < WATER_PER_BOOST) return;
        int filled = waterTank.fill(
                new FluidStack(Fluids.WATER, WATER_PER_BOOST),
                IFluidHandler.FluidAction.EXECUTE);
        if (filled < WATER_PER_BOOST) return;
        // setStackInSlot triggers onContentsChanged, so the empty bucket appears to clients
        // immediately.
        items.setStackInSlot(SLOT_WATER_BUCKET, new ItemStack(Items.BUCKET));
    }

    private void boostNearbyCrops() {
        List<BlockPos> crops = CropBoost.scanCannabisInRadius(level, worldPosition, BOOST_RADIUS);
        for (BlockPos cropPos : crops) {
            BlockState cropState = level.getBlockState(cropPos);
            // Every crop gets its age bumped, but charges are spent in scan order until they run
            // out. Example: with 3 charges and 5 crops, only the first 3 crops that have a crop
            // block entity are marked.
            CropBoost.bumpAge(level, cropPos, cropState);
            // Spend a fertilizer charge to mark the plant yield-boosted.
            if (fertilizerCharges > 0 && level.getBlockEntity(cropPos) instanceof CannabisCropBlockEntity cropBe) {
                cropBe.setYieldBoosted(true);
                fertilizerCharges--;
            }
        }
    }

    // ── Persistence ──────────────────────────────────────────────────
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("BoostProgress", boostProgress);
        tag.putInt("FertilizerCharges", fertilizerCharges);
        // Saving active lets a reload skip the setBlock call unless conditions have actually
        // changed.
        tag.putBoolean("Active", active);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("WaterTank", waterTank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        boostProgress = tag.getInt("BoostProgress");
        fertilizerCharges = tag.getInt("FertilizerCharges");
        active = tag.getBoolean("Active");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("WaterTank")) waterTank.readFromNBT(registries, tag.getCompound("WaterTank"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients receive the full saved state, including charges and the active flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Block removal and chunk unload both stop the looping machine sound, but only on the client
     * side.
     */
    @Override public void setRemoved() { super.setRemoved(); stopClientSound(); }
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); stopClientSound(); }
    private void stopClientSound() {
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
