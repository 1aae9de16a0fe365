/*
 * Binds the Ice-O-Lator block entity to the shared machine block. The generic ticker sends each
 * server tick to the entity's serverTick and each client tick to a loop sound that plays while the
 * entity reports itself active. Breaking the block lets the entity drop its own contents through
 * the supplied dropper.
 */
package com.norretra.block;

import com.norretra.block.entity.IceOLatorBlockEntity;
import com.norretra.menu.IceOLatorMenu;
import com.norretra.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Ice-O-Lator: washes flowers in iced water into wet bubble hash.
 */
public class IceOLatorBlock extends MachineBlock<IceOLatorBlockEntity> {

    public IceOLatorBlock(BlockBehaviour.Properties properties) {
        super(properties, IceOLatorBlockEntity.class, IceOLatorBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, IceOLatorBlockEntity be) {
        return new IceOLatorMenu(id, inv, be);
    }

    @Override
    protected void serverTick(IceOLatorBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void clientTick(IceOLatorBlockEntity be) {
        // The isActive supplier is read once now and also handed on to MachineSoundManager, so it
        // can be checked again later.
        loopSound(be, ModSounds.ICE_O_LATOR_LOOP.get(), be::isActive);
    }

    @Override
    protected void dropContents(IceOLatorBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
