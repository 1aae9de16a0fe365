/*
 * Iron tank part entity: it passes its registered type and the IronTankBlockEntity class, which
 * getController checks the linked entity against.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class IronTankPartBlockEntity extends MachinePartBlockEntity<IronTankBlockEntity> {

    public IronTankPartBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.IRON_TANK_PART_BE.get(), pos, state, IronTankBlockEntity.class);
    }
}
