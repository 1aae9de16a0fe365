/*
 * Part block for the plasma static charger. It hands the charger's controller block to the
 * MachinePartBlock base, which breaks the controller when this cell is removed, and it gives each
 * cell a PlasmaStaticPartBlockEntity.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.PlasmaStaticPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PlasmaStaticPartBlock extends MachinePartBlock {

    public PlasmaStaticPartBlock(BlockBehaviour.Properties properties) {
        super(properties, NorreTra.PLASMA_STATIC);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlasmaStaticPartBlockEntity(pos, state);
    }
}
