/*
 * Binds the fertilizer machine's block entity and menu to MachineBlock. The server tick and drops
 * go to FertilizerMachineBlockEntity, and the client tick feeds the block entity's running check
 * to loopSound for the machine's loop sound.
 */
package com.norretra.block;

import com.norretra.block.entity.FertilizerMachineBlockEntity;
import com.norretra.menu.FertilizerMachineMenu;
import com.norretra.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Fertilizer machine: bone meal and organic matter into nutrient fertilizer.
 */
public class FertilizerMachineBlock extends MachineBlock<FertilizerMachineBlockEntity> {

    public FertilizerMachineBlock(BlockBehaviour.Properties properties) {
        super(properties, FertilizerMachineBlockEntity.class, FertilizerMachineBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, FertilizerMachineBlockEntity be) {
        return new FertilizerMachineMenu(id, inv, be);
    }

    @Override
    protected void serverTick(FertilizerMachineBlockEntity be) {
        // Processing runs in the block entity on the server.
        be.serverTick();
    }

    @Override
    protected void clientTick(FertilizerMachineBlockEntity be) {
        // isRunning is handed over as a method reference, not as a value read at this moment.
        loopSound(be, ModSounds.FERTILIZER_MACHINE_LOOP.get(), be::isRunning);
    }

    @Override
    protected void dropContents(FertilizerMachineBlockEntity be, Consumer<ItemStack> dropper) {
        // The block entity spills its own slots through the dropper.
        be.dropContents(dropper);
    }
}
