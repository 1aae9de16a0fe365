package com.norretra.block.entity;

import com.norretra.NorreTra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stateless block entity for the air duct; it stores nothing.
 */
public class AirDuctBlockEntity extends BlockEntity {

    /**
     * Nothing is saved or synced; the type comes from the registry holder, so the registry must be
     * loaded before construction.
     */
    public AirDuctBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.AIR_DUCT_BE.get(), pos, state);
    }
}
