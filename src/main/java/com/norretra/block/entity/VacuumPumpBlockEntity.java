package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.util.ModEnergyStorage;
import com.norretra.util.VacuumConnectivity;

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
 * Vacuum pump: while it can pay its per-tick draw it counts as running, and vacuum machines
 * linked to it (see {@link VacuumConnectivity}) may work.
 */
public class VacuumPumpBlockEntity extends BlockEntity {

    /**
     * A full buffer at 20 per tick lasts 32,000 / 20 = 1,600 ticks with no input.
     */
    public static final int CAPACITY = 32_000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 20;

    /** Max extract is 0: energy only comes in, and only consume() spends it. */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    /**
     * True only when this tick's draw was paid; it does not track any cable or neighbour.
     */
    private boolean connectedToPower = false;

    public VacuumPumpBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.VACUUM_PUMP_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    /**
     * This gives a plain read of the stored amount without going through the capability interface.
     */
    public int getEnergyStored() { return energy.getEnergyStored(); }

    /** Synced to the client, where it drives the loop sound. */
    public boolean isConnectedToPower() { return connectedToPower; }

    /**
     * This runs every server tick, so the pump stops on the first tick it cannot pay.
     */
    public void serverTick() {
        boolean wasConnected = connectedToPower;
        // Running means this tick's draw was paid; an empty buffer stops the pump at once.
        connectedToPower = energy.consume(ENERGY_PER_TICK);
        // Only a flip is sent to clients, not every energy change.
        if (connectedToPower != wasConnected && level != null) {
            // The flip is marked dirty so the saved running state matches what clients were told.
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putBoolean("Connected", connectedToPower);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0 and false, so an entity without saved data loads empty and
        // stopped.
        energy.setEnergy(tag.getInt("Energy"));
        connectedToPower = tag.getBoolean("Connected");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag reuses the full save, so clients receive the energy along with the
        // running flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Removal and chunk unload both stop the client loop sound, so it does not outlive the pump.
     */
    @Override public void setRemoved() { super.setRemoved(); stopClientSound(); }
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); stopClientSound(); }
    private void stopClientSound() {
        // The sound manager exists only on the client, so the server skips this.
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
