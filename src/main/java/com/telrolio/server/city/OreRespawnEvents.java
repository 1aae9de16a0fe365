package com.telrolio.server.city;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Détection de la casse des blocs de minerai.
 *
 * Quand un joueur casse un bloc de minerai, on enregistre le bloc pour le faire réapparaître
 * après un délai (géré par le tick serveur).
 */
@EventBusSubscriber(modid = "telrolio")
public class OreRespawnEvents {

    /**
     * Quand un bloc est cassé, on vérifie si c'est un minerai et on programme sa réapparition.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Server side only; the ore manager filters by block and dimension.
        if (event.getLevel() instanceof ServerLevel level) {
            Block brokenBlock = event.getState().getBlock();
            OreRespawnManager.onOreBreak(level, event.getPos(), brokenBlock);
        }
    }

    /**
     * Tick du serveur — gère les réapparitions en cours.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Each job dimension is routed to its own manager once per server tick; other levels are
        // left untouched.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            String dimension = level.dimension().location().toString();
            // These ids must match the ones each manager checks, or that manager's tick returns at
            // once.
            if (dimension.equals("telrolio:job_mine")) {
                OreRespawnManager.tick(level);
            } else if (dimension.equals("telrolio:job_forest")) {
                LogRespawnManager.tick(level);
            } else if (dimension.equals("telrolio:job_mason")) {
                MasonRespawnManager.tick(level);
            }
        }
    }
}
