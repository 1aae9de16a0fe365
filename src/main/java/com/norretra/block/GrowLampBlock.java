package com.norretra.block;

import com.norretra.block.entity.GrowLampBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Grow lamp (LED and HPS share this class; the block entity tells them apart). It hangs above a
 * crop; LIT is written by the block entity while it can pay its draw, and gives light 15.
 */
public class GrowLampBlock extends Block implements EntityBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public GrowLampBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The lamp starts unlit until its block entity finds it can pay its draw.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // LIT is the only property, so the lamp has no facing.
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GrowLampBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The beam is drawn from LIT alone, so the client needs no ticker.
        if (level.isClientSide()) return null;
        // The ticker is returned for any requested type. The instanceof check keeps it from acting
        // on a different block entity.
        return (lvl, pos, st, be) -> {
            if (be instanceof GrowLampBlockEntity lamp) {
                lamp.serverTick();
            }
        };
    }
}
