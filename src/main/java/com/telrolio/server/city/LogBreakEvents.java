package com.telrolio.server.city;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Détection de la casse des blocs de bûche.
 *
 * Quand un joueur casse une bûche, on enregistre le bloc pour le faire réapparaître
 * après un délai (géré par le tick serveur).
 */
@EventBusSubscriber(modid = "telrolio")
class LogBreakEvents {

    /**
     * Quand un bloc est cassé, on vérifie si c'est une bûche et on programme sa réapparition.
     */
    @SubscribeEvent
    public static void onLogBreak(BlockEvent.BreakEvent event) {
        // Only the server side schedules a respawn; client-side break events are ignored.
        if (event.getLevel() instanceof ServerLevel level) {
            Block brokenBlock = event.getState().getBlock();
            // Every broken block is passed on; the manager decides whether it is a log and whether
            // the dimension counts.
            LogRespawnManager.onLogBreak(level, event.getPos(), brokenBlock);
        }
    }
}
