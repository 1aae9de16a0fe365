/*
 * A CookingApplianceBlock whose only behaviour of its own is creating an OvenBlockEntity for each
 * placed block. The restaurant is handed to the base constructor, and everything else is
 * inherited.
 */
package com.telrolio.block;

import com.telrolio.block.entity.OvenBlockEntity;
import com.telrolio.kitchen.Restaurant;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The café oven, whose door swings open while its screen is. */
public class OvenBlock extends CookingApplianceBlock {

    public OvenBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties, restaurant);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OvenBlockEntity(pos, state);
    }
}
