/*
 * Forwards each block break on a server level to MasonRespawnManager, which alone decides, by
 * block type and dimension, whether to schedule a respawn.
 */
package com.telrolio.server.city;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Détection de la casse des blocs du maçon.
 */
@EventBusSubscriber(modid = "telrolio")
class MasonBreakEvents {

    @SubscribeEvent
    public static void onMasonBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // The state read here is the block being broken.
            Block brokenBlock = event.getState().getBlock();
            MasonRespawnManager.onMasonBlockBreak(level, event.getPos(), brokenBlock);
        }
    }
}
