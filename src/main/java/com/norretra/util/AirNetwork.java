/*
 * Decides whether an inline duct fan is attached to ducting and whether that ducting reaches open
 * sky. Both methods read the fan's AXIS property so the fan links only along its own axis.
 * hasPathToOutsideAir runs a breadth-first search through AirDuctBlock positions, using
 * AirDuctBlock.canConnect for each edge and one visited set as both loop guard and size budget.
 */
package com.norretra.util;

import com.norretra.NorreTra;
import com.norretra.block.AirDuctBlock;
import com.norretra.block.InlineDuctFanBlock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ventilation graph traversal for the inline duct fan.
 * BFS from fan position, but only traverses through {@link AirDuctBlock}s.
 */
public final class AirNetwork {

    private AirNetwork() {
    }

    /**
     * True if the fan can connect to a neighbour along its own axis.
     */
    public static boolean isDuctAttached(Level level, BlockPos start) {
        BlockState startState = level.getBlockState(start);
        // Any block that is not a fan reports no attachment.
        if (!(startState.getBlock() instanceof InlineDuctFanBlock)) return false;

        Direction.Axis fanAxis = startState.getValue(InlineDuctFanBlock.AXIS);

        // Check the two directions along the fan's axis
        for (Direction dir : Direction.values()) {
            if (dir.getAxis() == fanAxis && AirDuctBlock.canConnect(level, start, dir)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPathToOutsideAir(Level level, BlockPos start, int maxLength) {
        BlockState startState = level.getBlockState(start);
        // A start that is not a fan has no axis, so all six directions are tried from it.
        Direction.Axis fanAxis = startState.getBlock() instanceof InlineDuctFanBlock
                ? startState.getValue(InlineDuctFanBlock.AXIS)
                : null;

        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();

        visited.add(start);
        queue.add(start);

        while (!queue.isEmpty()) {
            // visited counts every marked position, including connected non-duct neighbours, so
            // they spend the budget too. Example with maxLength 1: the start alone passes, but
            // once one neighbour is marked the size is 2 and the next pass gives up.
            if (visited.size() > maxLength) {
                NorreTra.LOGGER.info("[AirNetwork] {} -> gave up, visited {} > maxLength {}", start, visited.size(), maxLength);
                return false;
            }

            BlockPos pos = queue.poll();

            // Sky is tested only on dequeued positions, that is the start and duct blocks; a
            // non-duct neighbour under open sky does not count.
            if (level.canSeeSky(pos)) {
                NorreTra.LOGGER.info("[AirNetwork] {} -> FOUND sky at {} (visited {})", start, pos, visited.size());
                return true;
            }

            boolean isStart = pos.equals(start);

            for (Direction dir : Direction.values()) {
                // Only the start is held to the fan axis; ducts further along may branch in any
                // direction.
                if (isStart && fanAxis != null && dir.getAxis() != fanAxis) continue;

                boolean connect = AirDuctBlock.canConnect(level, pos, dir);
                if (isStart) {
                    NorreTra.LOGGER.info("[AirNetwork] {} axis={} dir={} neighbor={} connect={}",
                        start, fanAxis, dir, level.getBlockState(pos.relative(dir)).getBlock(), connect);
                }

                if (connect) {
                    BlockPos next = pos.relative(dir);
                    // Marking before the type check means a connected non-duct is recorded once
                    // and never expanded.
                    if (visited.add(next) && level.getBlockState(next).getBlock() instanceof AirDuctBlock) {
                        queue.add(next);
                    }
                }
            }
        }

        NorreTra.LOGGER.info("[AirNetwork] {} -> no path found, visited {} positions total", start, visited.size());
        // The queue emptied without reaching sky inside the budget.
        return false;
    }
}
