/*
 * Stores per-plant data for a crop block: its strain, an optional pollen strain and a yield-boost
 * flag. Only strain changes are pushed to clients; pollination and boost changes only mark the
 * block for saving. Strains are written as nested compound tags of color, lean and name, and both
 * saving and client sync go through saveAdditional.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.strain.StrainData;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CannabisCropBlockEntity extends BlockEntity {

    /**
     * Starts as the default strain and is replaced on load, so it is not null unless a caller
     * passes null.
     */
    private StrainData strain = StrainData.DEFAULT;

    /**
     * Null means not pollinated, which is exactly what isPollinated tests.
     */
    @Nullable private StrainData pollinatedBy = null;

    private boolean yieldBoosted = false;

    public CannabisCropBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.CANNABIS_CROP_BE.get(), pos, state);
    }

    public StrainData getStrain() {
        return strain;
    }

    public void setStrain(StrainData strain) {
        this.strain = strain;
        setChangedAndSynced();
    }

    @Nullable public StrainData getPollinatedBy() {
        return pollinatedBy;
    }

    public boolean isPollinated() {
        return pollinatedBy != null;
    }

    /**
     * Passing null clears pollination. No client update is sent.
     */
    public void setPollinatedBy(@Nullable StrainData partner) {
        this.pollinatedBy = partner;
        setChanged();
    }

    public boolean isYieldBoosted() {
        return yieldBoosted;
    }

    public void setYieldBoosted(boolean yieldBoosted) {
        this.yieldBoosted = yieldBoosted;
        setChanged();
    }

    private void setChangedAndSynced() {
        setChanged();
        // Only the server sends the update, since clients receive strain data through the update
        // tag.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeStrain(tag, "Strain", strain);
        // The Pollen key is written only when pollinated, so on load its absence means "not
        // pollinated".
        if (pollinatedBy != null) {
            writeStrain(tag, "Pollen", pollinatedBy);
        }
        tag.putBoolean("YieldBoosted", yieldBoosted);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.strain = readStrain(tag, "Strain", StrainData.DEFAULT);
        // The presence of the Pollen key restores pollination; its absence clears it to null, even
        // if the entity was pollinated before loading.
        this.pollinatedBy = tag.contains("Pollen") ? readStrain(tag, "Pollen", StrainData.DEFAULT) : null;
        this.yieldBoosted = tag.getBoolean("YieldBoosted");
    }

    private static void writeStrain(CompoundTag parent, String key, StrainData data) {
        CompoundTag t = new CompoundTag();
        t.putInt("color", data.color());
        t.putFloat("lean", data.sativaLean());
        t.putString("name", data.name());
        parent.put(key, t);
    }

    /**
     * A missing key returns the fallback. Missing subfields fall back to the tag getters'
     * defaults.
     */
    private static StrainData readStrain(CompoundTag parent, String key, StrainData fallback) {
        if (!parent.contains(key)) return fallback;
        CompoundTag t = parent.getCompound(key);
        return new StrainData(t.getInt("color"), t.getFloat("lean"), t.getString("name"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the strain, the pollen and the boost flag to the client.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
