/*
 * Base for the entities of the blocks that make up a multi-block machine. Each part stores its
 * controller's position, which survives saving, and looks the controller up again on each call.
 * The controller's class is kept at runtime, so a lookup only returns an entity of that class.
 * Until setControllerPos is called, getController returns null.
 */
package com.norretra.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared part of the multi-block part entities: remembers which controller placed it, so
 * capabilities, menus and breaking can be forwarded there.
 */
public abstract class MachinePartBlockEntity<C extends BlockEntity> extends BlockEntity {

    /**
     * Generic types are erased at runtime, so this Class object is what lets getController test
     * and cast the entity it finds.
     */
    private final Class<C> controllerType;
    @Nullable private BlockPos controllerPos;

    protected MachinePartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Class<C> controllerType) {
        super(type, pos, state);
        this.controllerType = controllerType;
    }

    @Nullable public BlockPos getControllerPos() { return controllerPos; }

    /**
     * This only marks the part for saving. Nothing is sent to clients here.
     */
    public void setControllerPos(BlockPos controllerPos) {
        this.controllerPos = controllerPos;
        setChanged();
    }

    /** The linked controller, or null when unlinked or when something else stands there. */
    @Nullable
    public C getController() {
        // Before the entity has a level, or before it is linked, there is nothing to look up.
        if (level == null || controllerPos == null) return null;
        BlockEntity be = level.getBlockEntity(controllerPos);
        // If the controller was broken or replaced, the entity at that position fails isInstance
        // and the caller gets null instead of a wrong type.
        return controllerType.isInstance(be) ? controllerType.cast(be) : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The position is packed into one long. An unlinked part writes no key at all.
        if (controllerPos != null) tag.putLong("Controller", controllerPos.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key restores the unlinked state (null). It does not fall back to a default
        // position.
        controllerPos = tag.contains("Controller") ? BlockPos.of(tag.getLong("Controller")) : null;
    }
}
