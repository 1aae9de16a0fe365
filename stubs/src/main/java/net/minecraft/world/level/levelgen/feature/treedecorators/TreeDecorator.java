// Stand-in for Minecraft's TreeDecorator: adds blocks around a freshly generated tree.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TreeDecorator {
    protected abstract TreeDecoratorType<?> type();

    public abstract void place(Context context);

    /** The tree being decorated: its logs (bottom to top) and leaves, and where decorations are set. */
    public static final class Context {
        private final LevelSimulatedReader level;
        private final BiConsumer<BlockPos, BlockState> decorationSetter;
        private final RandomSource random;
        private final List<BlockPos> logs;
        private final List<BlockPos> leaves;

        public Context(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> decorationSetter,
                       RandomSource random, List<BlockPos> logs, List<BlockPos> leaves) {
            this.level = level;
            this.decorationSetter = decorationSetter;
            this.random = random;
            // Both lists keep the caller's order and cannot be changed; Minecraft's Context copies
            // them into mutable lists sorted by Y, so here logs must already be passed bottom
            // first.
            this.logs = List.copyOf(logs);
            this.leaves = List.copyOf(leaves);
        }

        public LevelSimulatedReader level() {
            return level;
        }

        public RandomSource random() {
            return random;
        }

        public List<BlockPos> logs() {
            return logs;
        }

        public List<BlockPos> leaves() {
            return leaves;
        }

        public void setBlock(BlockPos pos, BlockState state) {
            decorationSetter.accept(pos, state);
        }
    }
}
