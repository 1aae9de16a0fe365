package com.norretra.block.entity;

import com.norretra.NorreTra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class PlasmaStaticPartBlockEntity extends MachinePartBlockEntity<PlasmaStaticBlockEntity> {

    public PlasmaStaticPartBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.PLASMA_STATIC_PART_BE.get(), pos, state, PlasmaStaticBlockEntity.class);
    }
}
