/*
 * Binds the shared per-cook cooking logic to the coffee maker's block entity type and the
 * COFFEE_MAKER recipe set; all the behaviour lives in CookingMachineBlockEntity.
 */
package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.CookingMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Coffee maker. */
public class CoffeeMakerBlockEntity extends CookingMachineBlockEntity {
    public CoffeeMakerBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) TelroLio.COFFEE_MAKER_BE.get(), pos, state, CookingMachine.COFFEE_MAKER);
    }
}
