/*
 * Part block for the oligomerization unit. It names the unit's controller block to the
 * MachinePartBlock base, which breaks that controller when one of these cells is removed, and it
 * creates a part block entity for each cell.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.OligomerizationUnitPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class OligomerizationUnitPartBlock extends MachinePartBlock {

    public OligomerizationUnitPartBlock(BlockBehaviour.Properties properties) {
        super(properties, NorreTra.OLIGOMERIZATION_UNIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OligomerizationUnitPartBlockEntity(pos, state);
    }
}
