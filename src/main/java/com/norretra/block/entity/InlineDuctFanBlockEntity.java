package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.util.AirNetwork;
import com.norretra.util.CropBoost;
import com.norretra.util.ModEnergyStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Inline duct fan: while it holds energy AND has a path to outside air
 * (checked via {@link AirNetwork}), it periodically bumps the age of every
 * cannabis crop within {@link #BOOST_RADIUS} blocks. Without an outside-air
 * path it does nothing and draws no power.
 */
public class InlineDuctFanBlockEntity extends BlockEntity {

    /**
     * Energy figures are in FE: 32,000 capacity at 25 per tick lasts 1,280 ticks of running, and a
     * full 400-per-tick input refills it in 80 ticks.
     */
    public static final int CAPACITY = 32_000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 25;

    /** Crop scan radius around the fan. */
    public static final int BOOST_RADIUS = 15;

    /** One passive age bump this often (ticks). */
    public static final int BOOST_INTERVAL = 200;

    /** Ticks between re-running the outdoor-path check. */
    public static final int NETWORK_RECHECK_INTERVAL = 40;

    /** Maximum duct length followed by the outdoor-path check. */
    public static final int MAX_DUCT_LENGTH = 96;

    /**
     * Max extract is 0, so other blocks can push energy in but never pull it out; only consume()
     * spends it.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private int boostProgress = 0;
    /** Counts ticks until the next outdoor-path re-check. */
    private int networkRecheckProgress = 0;
    /**
     * Starts false and is not saved, so after a load or placement the fan stays idle for up to
     * NETWORK_RECHECK_INTERVAL (40) ticks until the first path check runs.
     */
    private boolean pathToOutsideAir = false;
    private boolean connectedToPower = false;

    public InlineDuctFanBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.INLINE_DUCT_FAN_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }

    public boolean hasPathToOutsideAir() { return pathToOutsideAir; }
    public boolean isConnectedToPower() { return connectedToPower; }
    /** Whether a duct is physically attached to this fan. */
    public boolean isDuctAttached() { return level != null && AirNetwork.isDuctAttached(level, worldPosition); }

    /**
     * Boost timing: with power and an outside-air path, crops are bumped every 200 powered ticks,
     * costing 200 × 25 = 5,000 FE per bump.
     */
    public void serverTick() {
        boolean wasConnected = connectedToPower;

        // The outdoor-path check walks the duct network, so it is only
        // re-run every NETWORK_RECHECK_INTERVAL ticks.
        if (++networkRecheckProgress >= NETWORK_RECHECK_INTERVAL) {
            networkRecheckProgress = 0;
            pathToOutsideAir = AirNetwork.hasPathToOutsideAir(level, worldPosition, MAX_DUCT_LENGTH);
        }
        // This only means energy is stored; it does not require an attached cable, and it is true
        // even when the fan is idle without an outside-air path.
        connectedToPower = energy.getEnergyStored() > 0;

        // The client copy is only resent when the powered flag flips, not on every energy change,
        // so client-side energy can lag behind the server.
        if (connectedToPower != wasConnected && level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }

        // Any tick without a path or without 25 FE resets progress to zero, so a boost needs 200
        // uninterrupted qualifying ticks.
        if (pathToOutsideAir && energy.hasEnough(ENERGY_PER_TICK)) {
            if (energy.consume(ENERGY_PER_TICK)) {
                boostProgress++;
                if (boostProgress >= BOOST_INTERVAL) {
                    boostProgress = 0;
                    boostNearbyCrops();
                }
                setChanged();
            }
        } else if (boostProgress != 0) {
            boostProgress = 0;
            setChanged();
        }
    }

    private void boostNearbyCrops() {
        for (var cropPos : CropBoost.scanCannabisInRadius(level, worldPosition, BOOST_RADIUS)) {
            // A passive fan has no fertilizer charge to spend, so bump age only —
            // never the charge-gated yield boost.
            CropBoost.bumpAge(level, cropPos, level.getBlockState(cropPos));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("BoostProgress", boostProgress);
        tag.putBoolean("Connected", connectedToPower);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The path flag and the recheck counter are not saved, so a fresh load always waits for a
        // new path check before drawing power.
        energy.setEnergy(tag.getInt("Energy"));
        boostProgress = tag.getInt("BoostProgress");
        connectedToPower = tag.getBoolean("Connected");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses the save data as the client sync payload, so the client receives energy, progress
        // and the powered flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override public void setRemoved() { super.setRemoved(); stopClientSound(); }
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); stopClientSound(); }
    /**
     * Only runs on the client, where the looping machine sound is keyed by this block position.
     */
    private void stopClientSound() {
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
