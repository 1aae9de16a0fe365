package com.norretra.util;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Gradient-driven fluid equalization across a chain of [ModFluidTank] nodes: a node
 * with surplus pushes half the difference (capped by its throughput, limited by the
 * target's free space) to its lower neighbors each time it is called.
 */
public final class FluidChain {

    private FluidChain() {
    }

    /**
     * Equalizes {@code tank} with every neighboring block entity assignable to
     * {@code neighborType} (imbalances of 1 mB or less are ignored to prevent jitter).
     *
     * @param directions  directions to probe
     * @param maxTransfer throughput limit per call for this node
     */
    public static <T extends BlockEntity> void equalize(Level level, BlockPos pos, ModFluidTank tank,
                                                        int maxTransfer, Direction[] directions,
                                                        Class<T> neighborType,
                                                        Function<T, ModFluidTank> neighborTank) {
        for (Direction dir : directions) {
            BlockEntity neighborBe = level.getBlockEntity(pos.relative(dir));
            if (!neighborType.isInstance(neighborBe)) {
                continue;
            }
            ModFluidTank neighborStorage = neighborTank.apply(neighborType.cast(neighborBe));
            int diff = tank.getFluidAmount() - neighborStorage.getFluidAmount();
            // Example: 500 vs 100 mB with maxTransfer 50 moves 50. A full neighbour (space 0) gets
            // nothing.
            if (diff > 1) {
                int transfer = Math.min(maxTransfer, diff / 2);
                int space = neighborStorage.getSpace();
                int accepted = Math.min(transfer, space);
                if (accepted > 0) {
                    // The tank is drained first, and any part the neighbour refuses, for example a
                    // different fluid, goes back to this tank.
                    FluidStack moved = tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                    if (!moved.isEmpty()) {
                        int filled = neighborStorage.fill(moved, IFluidHandler.FluidAction.EXECUTE);
                        if (filled < moved.getAmount()) {
                            // return what the neighbor did not accept
                            tank.fill(moved.copyWithAmount(moved.getAmount() - filled), IFluidHandler.FluidAction.EXECUTE);
                        }
                    }
                }
            }
        }
    }
}
