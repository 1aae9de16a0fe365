package com.norretra.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Probes the blocks around a position for heat sources (fire, soul fire, lava, magma)
 * and cold sources (ice, packed ice, blue ice) and reports a matching temperature.
 */
public final class AmbientTemperature {

    /** Reading when a cold source is nearby. */
    public static final int COLD = -5;
    /** Reading when nothing relevant is nearby. */
    public static final int NORMAL = 20;
    /** Reading when a heat source is nearby. */
    public static final int HOT = 30;
    /** Ticks between scans. */
    public static final int SCAN_INTERVAL = 60;

    /** Cubic scan radius around the position. */
    private static final int SCAN_RADIUS = 5;

    private AmbientTemperature() {
    }

    /**
     * The temperature around {@code pos}: {@link #HOT} if a heat source is in range (heat wins
     * over cold), otherwise {@link #COLD} if a cold source is in range, otherwise {@link #NORMAL}.
     * A null level yields {@link #NORMAL}.
     */
    public static int scan(Level level, BlockPos pos) {
        if (level == null) {
            return NORMAL;
        }
        boolean hot = false;
        boolean cold = false;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Each loop checks !hot, so the scan stops on the first heat source. The break only exits
        // the innermost loop.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS && !hot; dx++) {
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS && !hot; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS && !hot; dz++) {
                    cursor.setWithOffset(pos, dx, dy, dz);
                    BlockState state = level.getBlockState(cursor);
                    // Heat is tested first, so a block position never sets cold once heat is
                    // found.
                    if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)
                            || state.is(Blocks.LAVA) || state.is(Blocks.MAGMA_BLOCK)) {
                        hot = true;
                        break; // a heat source dominates the zone
                    }
                    if (state.is(Blocks.ICE) || state.is(Blocks.PACKED_ICE)
                            || state.is(Blocks.BLUE_ICE)) {
                        cold = true;
                    }
                }
            }
        }
        if (hot) {
            return HOT;
        }
        if (cold) {
            return COLD;
        }
        return NORMAL;
    }

    /** True at or below 0°C. */
    public static boolean isFreezing(int celsius) {
        return celsius <= 0;
    }
}
