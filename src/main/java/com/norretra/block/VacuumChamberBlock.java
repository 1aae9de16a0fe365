/*
 * Ties the vacuum chamber block to its block entity and menu. The constructor hands MachineBlock
 * the entity class and constructor, and each hook passes straight to the entity: the menu is built
 * on it, server ticks go to its serverTick, and drops go to its dropContents. On the client, the
 * only work is the chamber's loop sound, gated by be::isRunning.
 */
package com.norretra.block;

import com.norretra.block.entity.VacuumChamberBlockEntity;
import com.norretra.menu.VacuumChamberMenu;
import com.norretra.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Vacuum chamber: purges raw BHO oil into shatter while the vacuum holds.
 */
public class VacuumChamberBlock extends MachineBlock<VacuumChamberBlockEntity> {

    public VacuumChamberBlock(BlockBehaviour.Properties properties) {
        super(properties, VacuumChamberBlockEntity.class, VacuumChamberBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, VacuumChamberBlockEntity be) {
        return new VacuumChamberMenu(id, inv, be);
    }

    @Override
    protected void serverTick(VacuumChamberBlockEntity be) {
        be.serverTick();
    }

    /**
     * There is no door tick here, unlike the culture chamber and the oven, so the client side only
     * handles sound.
     */
    @Override
    protected void clientTick(VacuumChamberBlockEntity be) {
        loopSound(be, ModSounds.VACUUM_CHAMBER_LOOP.get(), be::isRunning);
    }

    @Override
    protected void dropContents(VacuumChamberBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
