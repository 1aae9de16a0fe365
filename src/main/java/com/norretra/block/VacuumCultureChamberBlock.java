/*
 * Ties the vacuum culture chamber block to its block entity and menu. MachineBlock gets the entity
 * class and constructor, and the menu is built on the entity. Server ticks and drops go straight
 * to the entity's serverTick and dropContents. The client tick only runs clientDoorTick. Unlike
 * the chamber and the oven, no loop sound is started here.
 */
package com.norretra.block;

import com.norretra.block.entity.VacuumCultureChamberBlockEntity;
import com.norretra.menu.VacuumCultureChamberMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Vacuum culture chamber: petri dishes into yeast while the vacuum holds.
 */
public class VacuumCultureChamberBlock extends MachineBlock<VacuumCultureChamberBlockEntity> {

    public VacuumCultureChamberBlock(BlockBehaviour.Properties properties) {
        super(properties, VacuumCultureChamberBlockEntity.class, VacuumCultureChamberBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, VacuumCultureChamberBlockEntity be) {
        return new VacuumCultureChamberMenu(id, inv, be);
    }

    @Override
    protected void serverTick(VacuumCultureChamberBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void clientTick(VacuumCultureChamberBlockEntity be) {
        be.clientDoorTick();
    }

    @Override
    protected void dropContents(VacuumCultureChamberBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
