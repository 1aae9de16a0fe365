/*
 * Freezer part entity: it passes its registered type and the FreezerBlockEntity class, which
 * getController checks the linked entity against.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class FreezerPartBlockEntity extends MachinePartBlockEntity<FreezerBlockEntity> {

    public FreezerPartBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.FREEZER_PART_BE.get(), pos, state, FreezerBlockEntity.class);
    }
}
