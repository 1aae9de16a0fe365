// Stand-in for Minecraft's CocoaBlock: a pod hanging from the side of a log, growing through three ages.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CocoaBlock extends HorizontalDirectionalBlock {
    public static final int MAX_AGE = 2;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_2;

    public CocoaBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, AGE);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return state.getValue(AGE) < MAX_AGE;
    }

    /** Grows one age with a 1 in 5 chance. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        if (age < MAX_AGE && random.nextInt(5) == 0) {
            level.setBlock(pos, state.setValue(AGE, age + 1), 2);
        }
    }

    /** Faces the block whose side was clicked (none on a top or bottom face). */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Unlike Minecraft, the state is not checked with canSurvive first.
        return face.getAxis().isHorizontal() ? defaultBlockState().setValue(FACING, face.getOpposite()) : null;
    }

    /** Hangs on a jungle log on its FACING side. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Only the jungle log itself counts here; Minecraft accepts the whole jungle logs tag.
        return level.getBlockState(pos.relative(state.getValue(FACING))).is(Blocks.JUNGLE_LOG);
    }
}
