package com.norretra.block;

import com.norretra.NorreTra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Coconut pod: a cocoa pod (AGE 0-2, FACING back to the trunk) that hangs on coconut logs
 * instead of jungle logs. The ripe pod's drop is its loot table's business.
 */
public class CoconutPodBlock extends CocoaBlock {

    public CoconutPodBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // FACING points back to the trunk, so the cell on that side must be a coconut log.
        // Otherwise the pod cannot survive there.
        return level.getBlockState(pos.relative(state.getValue(FACING))).is(NorreTra.COCONUT_LOG.get());
    }
}
