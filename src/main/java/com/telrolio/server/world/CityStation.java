package com.telrolio.server.world;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Arrets de la ville, avec leur quai, l'orientation a l'arrivee et leur
 * position sur la carte.
 */
public enum CityStation {
    /**
     * Each constant gives the label key, the platform block, the arrival yaw, and the map X and Y
     * in pixels, all within 0 to MAP_PIXELS.
     */
    SEASIDE("screen.telrolio.station.seaside", new BlockPos(-78, 59, 521), -179.0f, 84, 146),
    MAIN_STREET("screen.telrolio.station.main_street", new BlockPos(-66, 59, 408), -0.4f, 90, 94),
    HOSPITAL_AIRPORT("screen.telrolio.station.hospital_airport", new BlockPos(2, 59, 476), 83.5f, 120, 125);

    private final String labelKey;
    private final BlockPos platform;
    private final float yaw;
    private final int mapX;
    private final int mapY;

    /**
     * The platform is stored as given, and BlockPos is immutable, so sharing it is fine.
     */
    CityStation(String labelKey, BlockPos platform, float yaw, int mapX, int mapY) {
        this.labelKey = labelKey;
        this.platform = platform;
        this.yaw = yaw;
        this.mapX = mapX;
        this.mapY = mapY;
    }

    /**
     * This builds a new translatable component on each call from the key, so the text follows the
     * client's language.
     */
    public Component label() {
        return Component.translatable(labelKey);
    }

    public BlockPos platform() {
        return platform;
    }

    public float yaw() {
        return yaw;
    }

    public int mapX() {
        return mapX;
    }

    public int mapY() {
        return mapY;
    }

    /** Taille en pixels de la texture de la carte. */
    public static final int MAP_PIXELS = 256;
}
