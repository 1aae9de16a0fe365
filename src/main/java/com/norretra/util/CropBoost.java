package com.norretra.util;

import com.norretra.block.CannabisCropBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared crop-boost logic: applies one growth stage to a crop and finds
 * cannabis crops within a radius.
 */
public final class CropBoost {

    private CropBoost() {
    }

    /** Advances a crop by one growth stage. Non-crop blocks are left untouched. */
    public static void bumpAge(Level level, BlockPos pos, BlockState state) {
        // Reads and sets the age through the crop's own age accessors. Crops at max age are left
        // as they are.
        if (!(state.getBlock() instanceof CropBlock crop)) return;
        int age = crop.getAge(state);
        int maxAge = crop.getMaxAge();
        if (age < maxAge) {
            level.setBlockAndUpdate(pos, crop.getStateForAge(age + 1));
        }
    }

    /** Every cannabis crop within a cubic radius of {@code center} (center excluded). */
    public static List<BlockPos> scanCannabisInRadius(Level level, BlockPos center, int radius) {
        List<BlockPos> found = new ArrayList<>();
        // betweenClosed reuses one mutable position, hence the immutable() copy when storing it.
        // Radius 0 yields an empty list.
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-radius, -radius, -radius),
                center.offset(radius, radius, radius))) {
            if (pos.equals(center)) continue;
            if (level.getBlockState(pos).getBlock() instanceof CannabisCropBlock) {
                found.add(pos.immutable());
            }
        }
        return found;
    }
}
