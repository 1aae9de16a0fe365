/*
 * Restores clay, gravel and sand broken in the telrolio:job_mason dimension after a fixed delay.
 * Breaks are queued by position in a static in-memory map, so pending respawns do not survive a
 * restart. tick runs once per server tick for the mason level, counts each task down and puts the
 * broken block back when its counter reaches zero.
 */
package com.telrolio.server.city;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Gestionnaire de réapparition des blocs de maçon.
 */
public class MasonRespawnManager {

    private static final Map<BlockPos, MasonRespawnTask> RESPAWN_TASKS = new HashMap<>();
    /**
     * At the standard 20 ticks per second this is 25 seconds.
     */
    private static final int RESPAWN_DELAY_TICKS = 500;

    public static void registerMasonBlock(BlockPos pos, Block blockType) {
        RESPAWN_TASKS.put(pos, new MasonRespawnTask(pos, blockType, RESPAWN_DELAY_TICKS));
    }

    public static void onMasonBlockBreak(ServerLevel level, BlockPos pos, Block brokenBlock) {
        if (isMasonBlock(brokenBlock) && isInJobMason(level)) {
            // Breaking the same position again before it respawns replaces the task, which
            // restarts the countdown at 500.
            RESPAWN_TASKS.put(pos, new MasonRespawnTask(
                    pos,
                    brokenBlock,
                    RESPAWN_DELAY_TICKS
            ));
        }
    }

    public static void tick(ServerLevel level) {
        if (!isInJobMason(level)) return;

        RESPAWN_TASKS.values().removeIf(task -> {
            if (task.tick()) {
                // With a delay of 500, the 500th call brings the counter to 0 and triggers the
                // respawn.
                task.respawn(level);
                return true;
            }
            return false;
        });
    }

    private static boolean isMasonBlock(Block block) {
        return block == Blocks.CLAY
            || block == Blocks.GRAVEL
            || block == Blocks.SAND;
    }

    private static boolean isInJobMason(ServerLevel level) {
        return level.dimension().location().toString().equals("telrolio:job_mason");
    }

    private static class MasonRespawnTask {
        private final BlockPos pos;
        private final Block blockType;
        private int ticksRemaining;

        MasonRespawnTask(BlockPos pos, Block blockType, int delay) {
            this.pos = pos;
            this.blockType = blockType;
            this.ticksRemaining = delay;
        }

        boolean tick() {
            ticksRemaining--;
            return ticksRemaining <= 0;
        }

        void respawn(ServerLevel level) {
            // The default state is placed, not the broken one; UPDATE_ALL notifies neighbours and
            // clients.
            level.setBlock(pos, blockType.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
