/*
 * Part block for the iron tank. It names the tank's controller block to the MachinePartBlock base,
 * which breaks that controller when this cell is removed, and it creates its own
 * IronTankPartBlockEntity for each cell.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.IronTankPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class IronTankPartBlock extends MachinePartBlock {

    public IronTankPartBlock(BlockBehaviour.Properties properties) {
        super(properties, NorreTra.IRON_TANK);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IronTankPartBlockEntity(pos, state);
    }
}
