package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.CookingMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The oven as a block: a cooking machine running the oven's recipes. */
public class OvenBlockEntity extends CookingMachineBlockEntity {

    public OvenBlockEntity(BlockPos pos, BlockState state) {
        // The recipes come from the oven's recipe set; the rest is the parent's.
        super(TelroLio.OVEN_BE.get(), pos, state, CookingMachine.OVEN);
    }
}
