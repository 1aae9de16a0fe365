/*
 * Binds the anaerobic digester to MachineBlock. Its block entity class and constructor go to the
 * super constructor, and the overrides hand the menu, the ticks and the dropped items to
 * AnaerobicDigesterBlockEntity and AnaerobicDigesterMenu.
 */
package com.norretra.block;

import com.norretra.block.entity.AnaerobicDigesterBlockEntity;
import com.norretra.menu.AnaerobicDigesterMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Anaerobic digester: pulp and yeast into crude biogas and fertilizer.
 */
public class AnaerobicDigesterBlock extends MachineBlock<AnaerobicDigesterBlockEntity> {

    public AnaerobicDigesterBlock(BlockBehaviour.Properties properties) {
        super(properties, AnaerobicDigesterBlockEntity.class, AnaerobicDigesterBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, AnaerobicDigesterBlockEntity be) {
        return new AnaerobicDigesterMenu(id, inv, be);
    }

    @Override
    protected void serverTick(AnaerobicDigesterBlockEntity be) {
        // The processing is done by the block entity on the server.
        be.serverTick();
    }

    @Override
    protected void clientTick(AnaerobicDigesterBlockEntity be) {
        // On the client the tick only moves the block entity's door.
        be.clientDoorTick();
    }

    @Override
    protected void dropContents(AnaerobicDigesterBlockEntity be, Consumer<ItemStack> dropper) {
        // The block entity spills its own contents through the given dropper.
        be.dropContents(dropper);
    }
}
