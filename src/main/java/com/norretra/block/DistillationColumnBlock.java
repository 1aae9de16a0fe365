/*
 * Binds the distillation column's block entity and menu to MachineBlock. The server tick and the
 * dropping of its items are handed to DistillationColumnBlockEntity, with no client tick override.
 */
package com.norretra.block;

import com.norretra.block.entity.DistillationColumnBlockEntity;
import com.norretra.menu.DistillationColumnMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Distillation column: hydrocarbon mix into a full butane canister.
 */
public class DistillationColumnBlock extends MachineBlock<DistillationColumnBlockEntity> {

    public DistillationColumnBlock(BlockBehaviour.Properties properties) {
        super(properties, DistillationColumnBlockEntity.class, DistillationColumnBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, DistillationColumnBlockEntity be) {
        return new DistillationColumnMenu(id, inv, be);
    }

    @Override
    protected void serverTick(DistillationColumnBlockEntity be) {
        // Processing runs in the block entity on the server.
        be.serverTick();
    }

    @Override
    protected void dropContents(DistillationColumnBlockEntity be, Consumer<ItemStack> dropper) {
        // The block entity spills its own slots through the dropper.
        be.dropContents(dropper);
    }
}
