/*
 * Binds the drying rack's block entity and menu to MachineBlock. Its server tick and item drops go
 * to DryingRackBlockEntity, and the client side gets no tick override.
 */
package com.norretra.block;

import com.norretra.block.entity.DryingRackBlockEntity;
import com.norretra.menu.DryingRackMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Drying rack: four slots of wet bubble hash, dried without power.
 */
public class DryingRackBlock extends MachineBlock<DryingRackBlockEntity> {

    public DryingRackBlock(BlockBehaviour.Properties properties) {
        super(properties, DryingRackBlockEntity.class, DryingRackBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, DryingRackBlockEntity be) {
        return new DryingRackMenu(id, inv, be);
    }

    @Override
    protected void serverTick(DryingRackBlockEntity be) {
        // The drying progress is advanced by the block entity on the server.
        be.serverTick();
    }

    @Override
    protected void dropContents(DryingRackBlockEntity be, Consumer<ItemStack> dropper) {
        // The block entity spills its own slots through the dropper.
        be.dropContents(dropper);
    }
}
