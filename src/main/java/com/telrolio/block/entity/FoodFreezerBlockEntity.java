package com.telrolio.block.entity;

import com.telrolio.TelroLio;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The freezer: a {@link LarderBlockEntity} registered under its own block entity type.
 */
public class FoodFreezerBlockEntity extends LarderBlockEntity {

    /**
     * Shares all of LarderBlockEntity's door state; only the block entity type differs.
     */
    public FoodFreezerBlockEntity(BlockPos pos, BlockState state) {
        super(TelroLio.FOOD_FREEZER_BE.get(), pos, state);
    }
}
