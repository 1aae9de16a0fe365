/*
 * Binds the BHO extractor's block entity and menu to MachineBlock. The server tick and the drops
 * go to the block entity, and the client tick drives a loop sound.
 */
package com.norretra.block;

import com.norretra.block.entity.BHOExtractorBlockEntity;
import com.norretra.menu.BHOExtractorMenu;
import com.norretra.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * BHO extractor: flowers and butane into raw BHO oil.
 */
public class BHOExtractorBlock extends MachineBlock<BHOExtractorBlockEntity> {

    public BHOExtractorBlock(BlockBehaviour.Properties properties) {
        super(properties, BHOExtractorBlockEntity.class, BHOExtractorBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, BHOExtractorBlockEntity be) {
        return new BHOExtractorMenu(id, inv, be);
    }

    @Override
    protected void serverTick(BHOExtractorBlockEntity be) {
        // Processing runs in the block entity on the server.
        be.serverTick();
    }

    @Override
    protected void clientTick(BHOExtractorBlockEntity be) {
        // isRunning is handed to loopSound as a method reference rather than a value read now.
        loopSound(be, ModSounds.BHO_EXTRACTOR_LOOP.get(), be::isRunning);
    }

    @Override
    protected void dropContents(BHOExtractorBlockEntity be, Consumer<ItemStack> dropper) {
        // The block entity spills its own slots through the dropper.
        be.dropContents(dropper);
    }
}
