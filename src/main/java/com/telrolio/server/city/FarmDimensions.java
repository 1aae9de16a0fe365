package com.telrolio.server.city;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Setup for job dimensions (mine, forest, mason)
 */
public final class FarmDimensions {

    /** Clé de dimension de la mine */
    public static final ResourceKey<Level> JOB_MINE = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("telrolio", "job_mine"));

    /** Clé de dimension de la forêt */
    public static final ResourceKey<Level> JOB_FOREST = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("telrolio", "job_forest"));

    /** Clé de dimension du chantier */
    public static final ResourceKey<Level> JOB_MASON = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("telrolio", "job_mason"));

    /**
     * Sets up the mine dimension: spawn platform + multiple ore blocks
     */
    public static void setupMineDimension(ServerLevel level) {
        // The platform and ores sit around (0, 64, 0), which is the block JobDimensionEvents tests
        // for air to decide whether to run this setup.
        BlockPos center = new BlockPos(0, 64, 0);

        // Create small platform to spawn on
        placeSpawnPlatform(level, center);

        // Place ores in a pattern near spawn for player to mine
        // Coal
        placeOre(level, center.offset(-5, 1, 0), Blocks.COAL_ORE);
        // Iron
        placeOre(level, center.offset(-3, 1, 0), Blocks.IRON_ORE);
        // Gold
        placeOre(level, center.offset(-1, 1, 0), Blocks.GOLD_ORE);
        // Diamond
        placeOre(level, center.offset(1, 1, 0), Blocks.DIAMOND_ORE);
        // Lapis
        placeOre(level, center.offset(3, 1, 0), Blocks.LAPIS_ORE);
        // Redstone
        placeOre(level, center.offset(5, 1, 0), Blocks.REDSTONE_ORE);

        // Additional ores
        placeOre(level, center.offset(-5, 1, 2), Blocks.EMERALD_ORE);
        placeOre(level, center.offset(-3, 1, 2), Blocks.COPPER_ORE);
    }

    /**
     * Helper: Place an ore block and register it for auto-respawn
     */
    private static void placeOre(ServerLevel level, BlockPos pos, Block oreBlock) {
        // Flag 3 sends a block update and notifies clients. The block is registered with the
        // respawn manager after it is placed.
        level.setBlock(pos, oreBlock.defaultBlockState(), Block.UPDATE_ALL);
        OreRespawnManager.registerOreBlock(pos, oreBlock);
    }

    /**
     * Sets up the forest dimension: spawn platform + tree logs with auto-respawn
     */
    public static void setupForestDimension(ServerLevel level) {
        BlockPos center = new BlockPos(0, 64, 0);

        // Create small platform to spawn on
        placeSpawnPlatform(level, center);

        // Place tree logs for lumberjacks to harvest
        // Oak
        placeLog(level, center.offset(-5, 1, 0), Blocks.OAK_LOG);
        // Birch
        placeLog(level, center.offset(-3, 1, 0), Blocks.BIRCH_LOG);
        // Spruce
        placeLog(level, center.offset(-1, 1, 0), Blocks.SPRUCE_LOG);
        // Jungle
        placeLog(level, center.offset(1, 1, 0), Blocks.JUNGLE_LOG);
        // Acacia
        placeLog(level, center.offset(3, 1, 0), Blocks.ACACIA_LOG);
        // Dark Oak
        placeLog(level, center.offset(5, 1, 0), Blocks.DARK_OAK_LOG);
    }

    /**
     * Sets up the mason dimension: spawn platform + clay/gravel/sand + a water source
     */
    public static void setupMasonDimension(ServerLevel level) {
        BlockPos center = new BlockPos(0, 64, 0);

        // Create small platform to spawn on
        placeSpawnPlatform(level, center);

        // Building materials with auto-respawn
        placeMasonBlock(level, center.offset(-4, 1, 0), Blocks.CLAY);
        placeMasonBlock(level, center.offset(-2, 1, 0), Blocks.GRAVEL);
        placeMasonBlock(level, center.offset(0, 1, 0), Blocks.SAND);
        
        // Water source block
        level.setBlock(center.offset(2, 1, -2), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Helper: Place a log block and register it for auto-respawn
     */
    private static void placeLog(ServerLevel level, BlockPos pos, Block logBlock) {
        level.setBlock(pos, logBlock.defaultBlockState(), Block.UPDATE_ALL);
        LogRespawnManager.registerLogBlock(pos, logBlock);
    }

    /**
     * Helper: Place mason block and register it
     */
    private static void placeMasonBlock(ServerLevel level, BlockPos pos, Block masonBlock) {
        level.setBlock(pos, masonBlock.defaultBlockState(), Block.UPDATE_ALL);
        MasonRespawnManager.registerMasonBlock(pos, masonBlock);
    }

    /**
     * Helper: Create a solid platform at spawn level
     */
    private static void placeSpawnPlatform(ServerLevel level, BlockPos center) {
        // 5x5 platform at the center's height
        for (int x = -2; x <= 2; x++) {
            // x and z each run from -2 to 2, giving 5 × 5 = 25 planks centred on center, at its
            // own height.
            for (int z = -2; z <= 2; z++) {
                level.setBlock(center.offset(x, 0, z), Blocks.OAK_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    private FarmDimensions() {}
}
