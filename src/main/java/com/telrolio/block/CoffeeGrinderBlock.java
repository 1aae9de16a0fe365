/*
 * Coffee grinder appliance: all placement, ticking, access and screen handling come from
 * CookingApplianceBlock, and this class only supplies its block entity.
 */
package com.telrolio.block;

import com.telrolio.block.entity.CoffeeGrinderBlockEntity;
import com.telrolio.kitchen.Restaurant;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The coffee grinder. */
public class CoffeeGrinderBlock extends CookingApplianceBlock {

    public CoffeeGrinderBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties, restaurant);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A fresh grinder block entity for each placed block; the inherited ticker drives it.
        return new CoffeeGrinderBlockEntity(pos, state);
    }
}
