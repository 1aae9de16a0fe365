/*
 * Hooks the polinator's block entity into the shared machine block as a single cell.
 * MachineBlock's ticker sends server ticks to the entity's serverTick and client ticks to a loop
 * sound gated by isActive. Using the block opens the polinator menu, and removing it lets the
 * entity drop its own contents.
 */
package com.norretra.block;

import com.norretra.block.entity.PolinatorBlockEntity;
import com.norretra.menu.PolinatorMenu;
import com.norretra.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Polinator: the powered sift table, flowers through a screen into pollen.
 */
public class PolinatorBlock extends MachineBlock<PolinatorBlockEntity> {

    public PolinatorBlock(BlockBehaviour.Properties properties) {
        super(properties, PolinatorBlockEntity.class, PolinatorBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, PolinatorBlockEntity be) {
        return new PolinatorMenu(id, inv, be);
    }

    @Override
    protected void serverTick(PolinatorBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void clientTick(PolinatorBlockEntity be) {
        // isActive is read from the client's copy of the entity, so the sound depends on what that
        // copy holds.
        loopSound(be, ModSounds.POLINATOR_LOOP.get(), be::isActive);
    }

    @Override
    protected void dropContents(PolinatorBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
