package com.telrolio.server.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Les dimensions de jeu et leurs points remarquables.
 */
public final class RpDimensions {

    private RpDimensions() {
    }

    /** Le monde des parcelles. */
    public static final ResourceKey<Level> HOME = ResourceKey.create(
            Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("telrolio", "home"));

    /** Y du sol du monde des parcelles. */
    public static final int SURFACE_Y = -60;

    /** Y des pieds une fois debout sur le sol. */
    public static final int STANDING_Y = SURFACE_Y + 1;

    /** La ville. */
    public static final ResourceKey<Level> CITY = ResourceKey.create(
            Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("telrolio", "city"));

    /** Y du sol de la ville. */
    public static final int CITY_GROUND_Y = 62;

    /** Point d'apparition dans la ville. */
    public static final net.minecraft.core.BlockPos CITY_SPAWN = new net.minecraft.core.BlockPos(66, 61, 461);
    /**
     * This is the yaw applied at CITY_SPAWN, in degrees, and it goes with that position.
     */
    public static final float CITY_SPAWN_YAW = 90.7f;

    // Point de reapparition dans la ville.
    public static final net.minecraft.core.BlockPos CITY_RESPAWN = new net.minecraft.core.BlockPos(-31, 62, 531);
    /**
     * This is the yaw at CITY_RESPAWN. Its Y of 62 equals CITY_GROUND_Y, while CITY_SPAWN uses 61.
     */
    public static final float CITY_RESPAWN_YAW = 178.9f;

    // Cellule de prison.
    public static final net.minecraft.core.BlockPos PRISON_CELL = new net.minecraft.core.BlockPos(53, 66, 378);
    /**
     * Each yaw constant pairs with the BlockPos declared just above it, so move them together.
     */
    public static final float PRISON_CELL_YAW = -176.2f;
    // Sortie de prison.
    public static final net.minecraft.core.BlockPos PRISON_EXIT = new net.minecraft.core.BlockPos(22, 62, 389);
    /**
     * This is the yaw at PRISON_EXIT, which sits at CITY_GROUND_Y like the respawn point.
     */
    public static final float PRISON_EXIT_YAW = 87.9f;

    /** Vrai si le niveau est le monde des parcelles. */
    public static boolean isPlotWorld(Level level) {
        // This compares dimension keys rather than Level instances, so any Level of that dimension
        // matches.
        return level.dimension().equals(HOME);
    }

    /** Vrai si le niveau est la ville. */
    public static boolean isCity(Level level) {
        return level.dimension().equals(CITY);
    }
}
