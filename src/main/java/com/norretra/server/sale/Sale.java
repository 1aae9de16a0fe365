package com.norretra.server.sale;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * One settled sale: who sold what, how many, for how much, and where.
 */
public record Sale(UUID seller, ResourceLocation product, int units, long amountCents,
                   SaleCatalog.Legality legality, ResourceKey<Level> dimension, BlockPos where, long epochSeconds) {

    /**
     * Same as the legality at the time of sale, not a later catalogue lookup.
     */
    public boolean illegal() {
        return legality.illegal();
    }
}
