package com.telrolio.server.city;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Detects job dimensions on level load and sets them up if they're empty.
 */
@EventBusSubscriber(modid = "telrolio")
public class JobDimensionEvents {

    private static final BlockPos CENTER = new BlockPos(0, 64, 0);
    private static final String MINE_KEY = "telrolio:job_mine";
    private static final String FOREST_KEY = "telrolio:job_forest";
    private static final String MASON_KEY = "telrolio:job_mason";

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Client levels are skipped so that setup only ever runs server side.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        String dimKey = serverLevel.dimension().location().toString();

        // Check if this is a job dimension and if it's empty (air at center)
        if (dimKey.equals(MINE_KEY) && isVoid(serverLevel)) {
            FarmDimensions.setupMineDimension(serverLevel);
        } else if (dimKey.equals(FOREST_KEY) && isVoid(serverLevel)) {
            FarmDimensions.setupForestDimension(serverLevel);
        } else if (dimKey.equals(MASON_KEY) && isVoid(serverLevel)) {
            FarmDimensions.setupMasonDimension(serverLevel);
        }
    }

    /**
     * Check if a job dimension is unset (contains only air at center)
     */
    private static boolean isVoid(ServerLevel level) {
        // Only plain AIR counts as void; cave or void air at the centre does not trigger setup.
        return level.getBlockState(CENTER).getBlock() == Blocks.AIR;
    }
}
