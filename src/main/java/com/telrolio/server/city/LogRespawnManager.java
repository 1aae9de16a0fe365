package com.telrolio.server.city;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Gestionnaire de réapparition des blocs de bûche (job bûcheron).
 *
 * Quand un bloc de bûche est cassé, il est enregistré et réapparaîtra après un délai
 * (configuré en ticks).
 */
public class LogRespawnManager {

    /**
     * Keyed by position, so breaking the same spot again restarts its delay rather than adding a
     * second task. Held in memory only, so pending respawns are lost on restart.
     */
    private static final Map<BlockPos, LogRespawnTask> RESPAWN_TASKS = new HashMap<>();
    /**
     * At 20 ticks a second, 400 ticks is 20 seconds.
     */
    private static final int RESPAWN_DELAY_TICKS = 400; // 20 secondes

    /**
     * Enregistre une bûche pour réapparition future.
     */
    public static void registerLogBlock(BlockPos pos, Block logType) {
        RESPAWN_TASKS.put(pos, new LogRespawnTask(pos, logType, RESPAWN_DELAY_TICKS));
    }

    /**
     * Exécuté quand une bûche est cassée.
     */
    public static void onLogBreak(ServerLevel level, BlockPos pos, Block brokenBlock) {
        // Only the six listed log types, and only in the forest dimension, are scheduled.
        if (isLogBlock(brokenBlock) && isInJobForest(level)) {
            RESPAWN_TASKS.put(pos, new LogRespawnTask(
                    pos,
                    brokenBlock,
                    RESPAWN_DELAY_TICKS
            ));
        }
    }

    /**
     * Exécuté chaque tick du serveur.
     */
    public static void tick(ServerLevel level) {
        // Tasks carry no dimension, so they may only be advanced and placed in the forest level.
        if (!isInJobForest(level)) return;

        // Each task counts down once per call and is dropped right after its block is placed back.
        RESPAWN_TASKS.values().removeIf(task -> {
            if (task.tick()) {
                task.respawn(level);
                return true;
            }
            return false;
        });
    }

    /**
     * Vérifie si un bloc est une bûche.
     */
    private static boolean isLogBlock(Block block) {
        return block == Blocks.OAK_LOG
            || block == Blocks.BIRCH_LOG
            || block == Blocks.SPRUCE_LOG
            || block == Blocks.JUNGLE_LOG
            || block == Blocks.ACACIA_LOG
            || block == Blocks.DARK_OAK_LOG;
    }

    /**
     * Vérifie si le niveau est dans la dimension job_forest.
     */
    private static boolean isInJobForest(ServerLevel level) {
        // Compared by the full dimension id string.
        return level.dimension().location().toString().equals("telrolio:job_forest");
    }

    /**
     * Tâche de réapparition d'une bûche.
     */
    private static class LogRespawnTask {
        private final BlockPos pos;
        private final Block logType;
        private int ticksRemaining;

        LogRespawnTask(BlockPos pos, Block logType, int delay) {
            this.pos = pos;
            this.logType = logType;
            this.ticksRemaining = delay;
        }

        /**
         * Décrémente le compteur, retourne true si prêt à respawner.
         */
        boolean tick() {
            ticksRemaining--;
            // A delay of 400 places the block on the 400th tick; a delay of zero or less places it
            // on the first.
            return ticksRemaining <= 0;
        }

        /**
         * Replace la bûche.
         */
        void respawn(ServerLevel level) {
            // Flag 3 updates neighbours and notifies clients; the block is placed whatever now
            // occupies the spot.
            level.setBlock(pos, logType.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
