/*
 * Fills the second cell of the chest freezer by passing the FREEZER registry entry to
 * MachinePartBlock and creating its own FreezerPartBlockEntity.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.FreezerPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FreezerPartBlock extends MachinePartBlock {

    public FreezerPartBlock(BlockBehaviour.Properties properties) {
        super(properties, NorreTra.FREEZER);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The part cell gets its own block entity type, not the controller's FreezerBlockEntity.
        return new FreezerPartBlockEntity(pos, state);
    }
}
