/*
 * A cooking appliance block whose only behaviour of its own is the block entity it creates. Each
 * block gets a mixer block entity set to the dough-mixer machine, and everything else is inherited
 * from CookingApplianceBlock, which receives the restaurant.
 */
package com.telrolio.block;

import com.telrolio.block.entity.MixerBlockEntity;
import com.telrolio.kitchen.MixingMachine;
import com.telrolio.kitchen.Restaurant;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The pizzeria's dough mixer: yeast and flour become dough, shared by the whole kitchen. */
public class DoughMixerBlock extends CookingApplianceBlock {

    public DoughMixerBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        super(properties, restaurant);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MixerBlockEntity(pos, state, MixingMachine.DOUGH_MIXER);
    }
}
