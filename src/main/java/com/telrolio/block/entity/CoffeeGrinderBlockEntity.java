/*
 * Binds the shared per-cook cooking logic to the grinder's block entity type and the GRINDER
 * recipe set; all the behaviour lives in CookingMachineBlockEntity.
 */
package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.CookingMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Coffee grinder. */
public class CoffeeGrinderBlockEntity extends CookingMachineBlockEntity {
    public CoffeeGrinderBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) TelroLio.COFFEE_GRINDER_BE.get(), pos, state, CookingMachine.GRINDER);
    }
}
