// Stand-in for Minecraft's LevelSimulatedReader: the block tests worldgen may make before placing.
package net.minecraft.world.level;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface LevelSimulatedReader {
    boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> state);
}
