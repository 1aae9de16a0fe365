/*
 * Ties the vacuum oven block to its block entity and menu. MachineBlock gets the entity class and
 * constructor, the menu is built on the entity, and server ticks and drops are forwarded to it.
 * Each client tick does two things in turn: it runs the entity's clientDoorTick, then calls
 * loopSound with the oven loop and be::isRunning as the gate.
 */
package com.norretra.block;

import com.norretra.block.entity.VacuumOvenBlockEntity;
import com.norretra.menu.VacuumOvenMenu;
import com.norretra.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Vacuum oven: raw BHO into budder or crumble under vacuum, or decarbed flower.
 */
public class VacuumOvenBlock extends MachineBlock<VacuumOvenBlockEntity> {

    public VacuumOvenBlock(BlockBehaviour.Properties properties) {
        super(properties, VacuumOvenBlockEntity.class, VacuumOvenBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, VacuumOvenBlockEntity be) {
        return new VacuumOvenMenu(id, inv, be);
    }

    @Override
    protected void serverTick(VacuumOvenBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void clientTick(VacuumOvenBlockEntity be) {
        be.clientDoorTick();
        loopSound(be, ModSounds.VACUUM_OVEN_LOOP.get(), be::isRunning);
    }

    @Override
    protected void dropContents(VacuumOvenBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
