/*
 * Keeps one item slot and mirrors it to the client. Every change in the slot marks the entity for
 * saving, and on the server it also sends a block update. That update carries getUpdateTag, which
 * reuses saveAdditional, so the client sees the same "Items" data the renderer reads through
 * getSeed.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;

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
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Breeding bench: holds the one seed being named. The server-side BreedingBenchMenu works on
 * this handler; every change is pushed to the client, where the renderer shows the seed.
 */
public class BreedingBenchBlockEntity extends BlockEntity {

    /**
     * The handler has a single slot (index 0), so getSeed and dropContents only ever look at slot
     * 0.
     */
    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // Syncing is server-only. sendBlockUpdated leads to getUpdatePacket, and that packet
            // is built from getUpdateTag.
            if (level != null && !level.isClientSide()) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    public BreedingBenchBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.BREEDING_BENCH_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return items; }
    public ItemStack getSeed() { return items.getStackInSlot(0); }

    /**
     * An empty slot drops nothing. Otherwise the stack goes to the dropper and the slot is
     * cleared, so the seed cannot be dropped twice. The clear also fires onContentsChanged, which
     * saves and syncs the now-empty bench.
     */
    public void dropContents(Consumer<ItemStack> dropper) {
        ItemStack seed = items.getStackInSlot(0);
        if (!seed.isEmpty()) {
            dropper.accept(seed);
            items.setStackInSlot(0, ItemStack.EMPTY);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // If the tag has no "Items" key, the slot keeps its current contents instead of being
        // emptied.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Writing the full save data into the update tag gives the client the seed stack.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
