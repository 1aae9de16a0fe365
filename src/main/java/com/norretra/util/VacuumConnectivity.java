package com.norretra.util;

import com.norretra.block.entity.VacuumPumpBlockEntity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Vacuum line search for the vacuum machines: BFS from the machine through blocks that expose
 * Mekanism's chemical capability (gas tubes, other vacuum machines) to a powered
 * {@link VacuumPumpBlockEntity}.
 */
public final class VacuumConnectivity {

    /** Maximum line positions searched, the machine itself included. */
    public static final int MAX_LINE_LENGTH = 64;

    private VacuumConnectivity() {
    }

    /** True if a pump with power is adjacent to {@code pos} or reachable through a line of tubes. */
    public static boolean isConnectedToPoweredPump(Level level, BlockPos pos) {
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        visited.add(pos);
        queue.add(pos);
        // Counts the positions queued so far, the machine included. The loop stops once this
        // passes MAX_LINE_LENGTH, though one pass can still queue up to six more.
        int lineLength = 1;

        while (!queue.isEmpty() && lineLength <= MAX_LINE_LENGTH) {
            BlockPos current = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir);
                // Each position is examined at most once. Set.add returns false for positions
                // already seen.
                if (!visited.add(next)) continue;
                // A pump ends the line: powered means vacuum, unpowered means this branch is dead.
                if (level.getBlockEntity(next) instanceof VacuumPumpBlockEntity pump) {
                    if (pump.isConnectedToPower()) return true;
                    continue;
                }
                // Checked on the face pointing back at current. Blocks without the chemical
                // capability end the branch.
                if (level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                        next, dir.getOpposite()) != null) {
                    queue.add(next);
                    lineLength++;
                }
            }
        }
        return false;
    }
}
