// Stand-in for Minecraft's FenceGateBlock: a fence gate that opens.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FenceGateBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public FenceGateBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's gate also has POWERED and IN_WALL; this stub has neither.
        builder.add(HorizontalDirectionalBlock.FACING, OPEN);
    }
}
