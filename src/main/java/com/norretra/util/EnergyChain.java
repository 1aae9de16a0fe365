package com.norretra.util;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Gradient-driven energy equalization across a chain of [ModEnergyStorage] nodes:
 * a node with surplus pushes half the difference (capped by its throughput) to its
 * lower neighbors each time it is called.
 */
public final class EnergyChain {

    private EnergyChain() {
    }

    /**
     * Equalizes {@code energy} with every neighboring block entity assignable to
     * {@code neighborType} (imbalances of 1 unit or less are ignored to prevent jitter).
     *
     * @param maxTransfer throughput limit per call for this node
     */
    public static <T extends BlockEntity> void equalize(Level level, BlockPos pos, ModEnergyStorage energy,
                                                        int maxTransfer, Class<T> neighborType,
                                                        Function<T, ModEnergyStorage> neighborEnergy) {
        equalize(level, pos, energy, maxTransfer, neighborType, neighborEnergy, neighbor -> true);
    }

    /**
     * Same equalization but only with neighbors accepted by {@code neighborFilter}.
     */
    public static <T extends BlockEntity> void equalize(Level level, BlockPos pos, ModEnergyStorage energy,
                                                        int maxTransfer, Class<T> neighborType,
                                                        Function<T, ModEnergyStorage> neighborEnergy,
                                                        Predicate<T> neighborFilter) {
        for (Direction dir : Direction.values()) {
            BlockEntity neighborBe = level.getBlockEntity(pos.relative(dir));
            if (!neighborType.isInstance(neighborBe) || !neighborFilter.test(neighborType.cast(neighborBe))) {
                continue;
            }
            ModEnergyStorage neighborStorage = neighborEnergy.apply(neighborType.cast(neighborBe));
            int diff = energy.getEnergyStored() - neighborStorage.getEnergyStored();
            // Only the higher side pushes, so two neighbours never trade back and forth. Example:
            // 100 vs 40 sends min(maxTransfer, 30).
            if (diff > 1) {
                int transfer = Math.min(maxTransfer, diff / 2);
                // Only what the neighbour accepts is consumed, so energy is not lost. The cap
                // applies per neighbour, so one call can send up to six times maxTransfer.
                int accepted = neighborStorage.receiveEnergy(transfer, false);
                if (accepted > 0) {
                    energy.consume(accepted);
                }
            }
        }
    }
}
