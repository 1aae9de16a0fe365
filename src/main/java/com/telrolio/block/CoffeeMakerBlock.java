/*
 * Coffee maker appliance: CookingApplianceBlock supplies placement, ticking, the access check and
 * the cooking screen, and this class names only the block entity it holds.
 */
package com.telrolio.block;

import com.telrolio.block.entity.CoffeeMakerBlockEntity;
import com.telrolio.kitchen.Restaurant;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The coffee maker. */
public class CoffeeMakerBlock extends CookingApplianceBlock {

    public CoffeeMakerBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties, restaurant);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // One coffee maker block entity per placed block.
        return new CoffeeMakerBlockEntity(pos, state);
    }
}
