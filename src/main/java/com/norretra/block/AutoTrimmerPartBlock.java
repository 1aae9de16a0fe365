/*
 * Fills the upper cell of the auto-trimmer by passing the AUTO_TRIMMER registry entry to
 * MachinePartBlock and creating its own AutoTrimmerPartBlockEntity.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.AutoTrimmerPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AutoTrimmerPartBlock extends MachinePartBlock {

    public AutoTrimmerPartBlock(BlockBehaviour.Properties properties) {
        super(properties, NorreTra.AUTO_TRIMMER);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The part cell gets its own block entity type, separate from the controller's.
        return new AutoTrimmerPartBlockEntity(pos, state);
    }
}
