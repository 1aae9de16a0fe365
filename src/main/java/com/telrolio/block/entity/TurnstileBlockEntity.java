package com.telrolio.block.entity;

import com.telrolio.TelroLio;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The gate of a turnstile: one cleared player at a time, for a few seconds, unless the police have
 * locked it. The pass is sent to clients, because the collision shape is also asked there.
 */
public class TurnstileBlockEntity extends BlockEntity {

    /** How long a pass stays open: three seconds. */
    private static final int OPEN_TICKS = 60;

    private boolean locked;
    /** The player who may walk through, or null when shut. */
    private UUID cleared;
    /**
     * The game tick at which the pass ends; it only counts while cleared is set.
     */
    private long openUntil;

    public TurnstileBlockEntity(BlockPos pos, BlockState state) {
        super(TelroLio.TURNSTILE_BE.get(), pos, state);
    }

    public boolean isLocked() {
        return locked;
    }

    /** Locks or reopens the gate; returns true when it is now locked. Locking ends any pass. */
    public boolean toggleLock() {
        locked = !locked;
        // Locking drops the current pass, so reopening the lock does not revive it.
        if (locked) cleared = null;
        sync();
        return locked;
    }

    /** Lets this player through until the window ends. */
    public void openFor(UUID player, long gameTime) {
        cleared = player;
        // A pass opened at tick 1000 lets the player through while the game time is below 1060. A
        // new call replaces any earlier player.
        openUntil = gameTime + OPEN_TICKS;
        sync();
    }

    /** Whether this entity may pass right now. */
    public boolean lets(Entity entity, long gameTime) {
        // All four conditions must hold, so the lock wins over any pass, and only the cleared UUID
        // gets through.
        return !locked && cleared != null && gameTime < openUntil && cleared.equals(entity.getUUID());
    }

    /** Shuts an expired pass; true only on the tick it shuts. */
    public boolean shutIfExpired(long gameTime) {
        // Clearing cleared makes later calls return false, so callers react to an expiry exactly
        // once.
        if (cleared == null || gameTime < openUntil) return false;
        cleared = null;
        sync();
        return true;
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Locked", locked);
        // The pass is saved too, so the update tag carries it; it expires on its own after a load.
        if (cleared != null) {
            tag.putUUID("Cleared", cleared);
            tag.putLong("OpenUntil", openUntil);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        locked = tag.getBoolean("Locked");
        cleared = tag.hasUUID("Cleared") ? tag.getUUID("Cleared") : null;
        // This reads 0 when the tag has no pass, which does nothing because cleared is null then.
        openUntil = tag.getLong("OpenUntil");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients get the lock and the pass, so the collision check there agrees with the server.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
