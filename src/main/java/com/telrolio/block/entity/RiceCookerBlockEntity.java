package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.CookingMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The rice cooker: a {@link CookingMachineBlockEntity} driven by the
 * {@link CookingMachine#RICE_COOKER} descriptor.
 */
public class RiceCookerBlockEntity extends CookingMachineBlockEntity {

    public RiceCookerBlockEntity(BlockPos pos, BlockState state) {
        // All behaviour comes from the shared base class; this class only binds the block entity
        // type and the rice cooker descriptor.
        super(TelroLio.RICE_COOKER_BE.get(), pos, state, CookingMachine.RICE_COOKER);
    }
}
