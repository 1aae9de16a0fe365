package com.telrolio.server.city;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Gestionnaire de réapparition des minerais.
 *
 * Job Mineur: les blocs de minerai cassés réapparaissent après un délai défini.
 */
public class OreRespawnManager {

    /**
     * One task per position; a repeat break replaces the pending one and restarts its delay. Not
     * persisted across restarts.
     */
    private static final Map<BlockPos, OreRespawnTask> RESPAWN_TASKS = new HashMap<>();
    /**
     * 600 ticks is 30 seconds at 20 ticks a second.
     */
    private static final int RESPAWN_DELAY_TICKS = 600; // 30 secondes (20 ticks = 1 sec)

    /**
     * Enregistre un bloc de minerai pour réapparition future.
     */
    public static void registerOreBlock(BlockPos pos, Block oreType) {
        // Shares the map with break handling, so registering a spot replaces any pending task
        // there.
        RESPAWN_TASKS.put(pos, new OreRespawnTask(pos, oreType, RESPAWN_DELAY_TICKS));
    }

    /**
     * Exécuté quand un bloc de minerai est cassé.
     */
    public static void onOreBreak(ServerLevel level, BlockPos pos, Block brokenBlock) {
        // Enregistrer si c'est dans la mine
        if (isOreBlock(brokenBlock) && isInJobMine(level)) {
            // Only the eight listed plain ores in the mine dimension are scheduled; other ore
            // variants fall through.
            RESPAWN_TASKS.put(pos, new OreRespawnTask(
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
        // Tasks keep no dimension, so they must only be placed in the mine level.
        if (!isInJobMine(level)) return;

        // Avancer chaque tâche de réapparition
        RESPAWN_TASKS.values().removeIf(task -> {
            if (task.tick()) {
                // Temps écoulé: replacer le minerai
                task.respawn(level);
                return true; // Supprimer la tâche
            }
            return false;
        });
    }

    /**
     * Détermine si un bloc est un minerai.
     */
    private static boolean isOreBlock(Block block) {
        return block == Blocks.COAL_ORE
            || block == Blocks.IRON_ORE
            || block == Blocks.GOLD_ORE
            || block == Blocks.DIAMOND_ORE
            || block == Blocks.LAPIS_ORE
            || block == Blocks.REDSTONE_ORE
            || block == Blocks.EMERALD_ORE
            || block == Blocks.COPPER_ORE;
    }

    /**
     * Détermine si le niveau est la dimension job_mine.
     */
    private static boolean isInJobMine(ServerLevel level) {
        // Vérifier si c'est dans la dimension job_mine
        return level.dimension().location().toString().equals("telrolio:job_mine");
    }

    /**
     * Classe interne pour gérer la réapparition d'un minerai.
     */
    private static class OreRespawnTask {
        private final BlockPos pos;
        private final Block oreType;
        private int ticksRemaining;

        OreRespawnTask(BlockPos pos, Block oreType, int delay) {
            this.pos = pos;
            this.oreType = oreType;
            this.ticksRemaining = delay;
        }

        /**
         * Décrémente le compteur, retourne true si prêt à respawner.
         */
        boolean tick() {
            ticksRemaining--;
            // Ready on the 600th call; a non-positive delay fires on the first.
            return ticksRemaining <= 0;
        }

        /**
         * Replace le bloc de minerai.
         */
        void respawn(ServerLevel level) {
            // Flag 3 notifies neighbours and clients; the ore replaces whatever is in the spot.
            level.setBlock(pos, oreType.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
