package com.norretra.block.entity;

import com.norretra.NorreTra;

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

/**
 * A placed hash-brick bag. It keeps the bag item it was placed from, components and all, so
 * breaking the block gives the same bag back. The client copy is what the bag screen reads.
 */
public class HashBrickBagBlockEntity extends BlockEntity {

    /**
     * This is never null; EMPTY stands for no bag.
     */
    private ItemStack bag = ItemStack.EMPTY;

    public HashBrickBagBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.HASH_BRICK_BAG_BE.get(), pos, state);
    }

    /** The stored bag itself, not a copy: changing its components changes the block's bag. */
    public ItemStack getBag() {
        return bag;
    }

    public void setBag(ItemStack bag) {
        // The stack is stored as given, so later changes made through the caller's reference reach
        // the block's bag.
        this.bag = bag;
        setChanged();
        // Only the server pushes changes; the bag screen reads the client copy this update
        // refreshes.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty stack cannot be saved, so no key means no bag.
        if (!bag.isEmpty()) tag.put("Bag", bag.save(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key, or a tag that cannot be parsed, leaves the block with no bag.
        bag = tag.contains("Bag")
                ? ItemStack.parse(registries, tag.getCompound("Bag")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full bag with its components, because the client copy is what
        // the screen reads.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
