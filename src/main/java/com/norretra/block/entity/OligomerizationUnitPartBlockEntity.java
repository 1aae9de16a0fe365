/*
 * Oligomerization unit part entity: it passes its registered type and the
 * OligomerizationUnitBlockEntity class, which getController checks the linked entity against.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class OligomerizationUnitPartBlockEntity extends MachinePartBlockEntity<OligomerizationUnitBlockEntity> {

    public OligomerizationUnitPartBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.OLIGOMERIZATION_UNIT_PART_BE.get(), pos, state, OligomerizationUnitBlockEntity.class);
    }
}
