/*
 * Runs a powered fan that helps nearby crops grow. Each server tick tries to pay ENERGY_PER_TICK,
 * and the result becomes the powered flag. Only a change in that flag saves the entity and sends a
 * block update. After 200 powered ticks in a row, every crop found by CropBoost within radius 4
 * gets one age bump, and any unpowered tick resets the count. The client reads the synced flag,
 * and its loop sound is stopped when the entity is removed or its chunk unloads.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.client.sound.MachineSoundManager;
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
 * Oscillating fan: a small, duct-less cousin of the inline duct fan. While it can pay its draw
 * it spins (renderer, loop sound) and bumps the age of cannabis crops within
 * {@link #BOOST_RADIUS} every {@link #BOOST_INTERVAL} powered ticks.
 */
public class OscillatingFanBlockEntity extends BlockEntity {

    public static final int CAPACITY = 16_000;
    public static final int MAX_RECEIVE = 200;
    /**
     * A full buffer of 16,000 at 10 per tick runs the fan for 1,600 ticks, or 80 seconds at 20
     * ticks per second, with no input.
     */
    public static final int ENERGY_PER_TICK = 10;

    /** Air moved by a room fan only reaches the nearby plants. */
    public static final int BOOST_RADIUS = 4;
    /**
     * Each boost costs 200 powered ticks × 10 = 2,000 energy, which is 10 seconds at 20 ticks per
     * second.
     */
    public static final int BOOST_INTERVAL = 200;

    /**
     * The storage is given this::setChanged so the fan can be marked dirty when its energy
     * changes.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    /**
     * This counts consecutive powered ticks toward the next boost. It is saved so a reload does
     * not lose progress.
     */
    private int boostProgress = 0;
    private boolean powered = false;

    public OscillatingFanBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.OSCILLATING_FAN_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }

    /** Synced to the client, where the renderer spins the blades and the loop sound plays. */
    public boolean isPowered() { return powered; }

    public void serverTick() {
        boolean wasPowered = powered;
        // Powered means this tick's draw was actually paid. Once the buffer holds less than the
        // draw, the fan stops on the same tick.
        powered = energy.consume(ENERGY_PER_TICK);
        // Clients get an update only when the flag flips, not on every energy change.
        if (powered != wasPowered && level != null) {
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        // Losing power wipes the progress. For example, 199 powered ticks followed by one
        // unpowered tick start the count again from 0.
        if (!powered) {
            boostProgress = 0;
            return;
        }
        // The pre-increment counts this tick. On the 200th powered tick the count reaches
        // BOOST_INTERVAL, resets, and the scan runs once.
        if (++boostProgress >= BOOST_INTERVAL) {
            boostProgress = 0;
            // Each position is bumped with its current block state, read fresh at the time of the
            // bump.
            for (BlockPos cropPos : CropBoost.scanCannabisInRadius(level, worldPosition, BOOST_RADIUS)) {
                CropBoost.bumpAge(level, cropPos, level.getBlockState(cropPos));
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("BoostProgress", boostProgress);
        tag.putBoolean("Powered", powered);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // An absent key reads as 0 or false, so an old or empty tag loads as an unpowered fan with
        // an empty buffer.
        energy.setEnergy(tag.getInt("Energy"));
        boostProgress = tag.getInt("BoostProgress");
        powered = tag.getBoolean("Powered");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full save data, including "Powered", which the client-side
        // renderer and sound read.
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
     * Sound only exists on the client. Stopping it by this position keeps the loop from playing on
     * after the fan is removed or its chunk unloads.
     */
    private void stopClientSound() {
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
