package com.telrolio.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The machinery every larder shares: a door that opens and shuts, a render-side interpolation so
 *  its swing is smooth, and the NBT plumbing that saves and syncs the door state.
 */
public abstract class LarderBlockEntity extends BlockEntity {

    /** How far the door swings per tick, in openness. */
    private static final float DOOR_STEP_PER_TICK = 0.1f;

    /** Whether the door is open; saved and sent to the client. */
    private boolean doorOpen = false;
    /** Render-side swing: the door's openness last tick and this tick, stepping toward
     * {@link #doorOpen} by {@link #DOOR_STEP_PER_TICK} per tick. */
    public float prevOpenAmount = 0.0f;
    public float openAmount = 0.0f;

    protected LarderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Opens or shuts the door, marking the block changed and sending an update when it moves. */
    public void setDoorOpen(boolean open) {
        if (doorOpen != open) {
            doorOpen = open;
            setChanged();
            if (level != null) {
                // Unlike the cooking machines, this also runs on the client when the level is
                // known; the flag is the same 3.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    /** Client only. Steps the door's openness toward its open or shut state. */
    public void clientDoorTick() {
        // Keeping last tick's value lets the renderer blend between the two across partial ticks.
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1.0f : 0.0f;
        if (openAmount < target) {
            // At 0.1 per tick, a full swing takes 10 ticks; clamping stops it exactly at 0 or 1.
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as false, so a tag without it loads a shut door.
        doorOpen = tag.getBoolean("DoorOpen");
    }

    // These two send the door state to the client, so the door opens and shuts there too.

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // openAmount is not saved, so a newly loaded client swings the door from shut.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
