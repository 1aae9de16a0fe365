/*
 * Attaches coconut pods around the trunk when a tree is generated. The codec reads and writes one
 * "probability" float, limited to 0..1, and type() returns the registered decorator type tied to
 * that codec. place() first rolls once per tree. It then rolls each horizontal side of the last
 * log in the context's log list separately, and writes a pod only where canPlacePod finds air or
 * coconut leaves.
 */
package com.norretra.worldgen;

import com.norretra.NorreTra;
import com.norretra.block.CoconutPodBlock;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

/**
 * Fait pousser les fruits, attachés autour du sommet du tronc.
 */
public class CoconutTreeDecorator extends TreeDecorator {

    public static final MapCodec<CoconutTreeDecorator> CODEC =
            Codec.floatRange(0.0F, 1.0F).fieldOf("probability")
                    .xmap(CoconutTreeDecorator::new, d -> d.probability);

    private final float probability;

    public CoconutTreeDecorator(float probability) {
        this.probability = probability;
    }

    @Override
    protected TreeDecoratorType<?> type() {
        return ModTreeDecoratorTypes.COCONUT.get();
    }

    @Override
    public void place(Context context) {
        RandomSource random = context.random();
        // With >= a probability of 0 never places and 1.0 always does, since nextFloat stays below
        // 1.
        if (random.nextFloat() >= probability) {
            return;
        }

        List<BlockPos> logs = context.logs();
        if (logs.isEmpty()) {
            return;
        }

        // La couronne : tout en haut du tronc, là où sortent les palmes.
        BlockPos topLog = logs.get(logs.size() - 1);

        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // Each of the four sides gets its own roll, so each one carries a pod about 35% of the
            // time.
            if (random.nextFloat() > 0.35f) {
                continue;
            }
            // The pod faces back toward the trunk: a pod on the east side faces west.
            Direction facing = dir.getOpposite();
            BlockPos pos = topLog.relative(dir);

            if (canPlacePod(context, pos)) {
                // AGE is drawn from nextInt(3), so pods start at age 0, 1 or 2.
                context.setBlock(pos,
                        NorreTra.COCONUT_POD.get().defaultBlockState()
                                .setValue(CoconutPodBlock.AGE, random.nextInt(3))
                                .setValue(CoconutPodBlock.FACING, facing));
            }
        }
    }

    /**
     * Pods may replace only air or coconut leaves, never logs or other blocks.
     */
    private static boolean canPlacePod(Context context, BlockPos pos) {
        return context.level().isStateAtPosition(pos,
                state -> state.isAir() || state.is(NorreTra.COCONUT_LEAVES.get()));
    }
}
