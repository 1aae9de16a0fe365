package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.CookingMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The fryer as a block: a cooking machine running the fryer's recipes.
 */
public class FryerBlockEntity extends CookingMachineBlockEntity {

    public FryerBlockEntity(BlockPos pos, BlockState state) {
        // All cooking behaviour comes from the parent class and the fryer's recipe set.
        super(TelroLio.FRYER_BE.get(), pos, state, CookingMachine.FRYER);
    }
}
