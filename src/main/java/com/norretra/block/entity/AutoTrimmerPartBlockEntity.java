/*
 * Auto-trimmer part entity: it passes its registered type and the AutoTrimmerBlockEntity class, so
 * getController only accepts an auto-trimmer controller.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class AutoTrimmerPartBlockEntity extends MachinePartBlockEntity<AutoTrimmerBlockEntity> {

    public AutoTrimmerPartBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.AUTO_TRIMMER_PART_BE.get(), pos, state, AutoTrimmerBlockEntity.class);
    }
}
