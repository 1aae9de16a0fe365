/*
 * Hands everything except the block entity to CookingApplianceBlock, restaurant included, and
 * makes each placed cooker create a RiceCookerBlockEntity.
 */
package com.telrolio.block;

import com.telrolio.block.entity.RiceCookerBlockEntity;
import com.telrolio.kitchen.Restaurant;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The rice cooker. */
public class RiceCookerBlock extends CookingApplianceBlock {

    public RiceCookerBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties, restaurant);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity gets only the position and state; the restaurant stays with the block.
        return new RiceCookerBlockEntity(pos, state);
    }
}
