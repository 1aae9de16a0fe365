/*
 * Binds the biomass shredder's block entity and menu to MachineBlock. The server tick and item
 * drops are handed to BiomassShredderBlockEntity, and there is no client tick override.
 */
package com.norretra.block;

import com.norretra.block.entity.BiomassShredderBlockEntity;
import com.norretra.menu.BiomassShredderMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Biomass shredder: organic items into biomass pulp, coconuts into coco fiber.
 */
public class BiomassShredderBlock extends MachineBlock<BiomassShredderBlockEntity> {

    public BiomassShredderBlock(BlockBehaviour.Properties properties) {
        super(properties, BiomassShredderBlockEntity.class, BiomassShredderBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, BiomassShredderBlockEntity be) {
        return new BiomassShredderMenu(id, inv, be);
    }

    @Override
    protected void serverTick(BiomassShredderBlockEntity be) {
        // Processing runs in the block entity on the server.
        be.serverTick();
    }

    @Override
    protected void dropContents(BiomassShredderBlockEntity be, Consumer<ItemStack> dropper) {
        // The block entity spills its own slots through the dropper.
        be.dropContents(dropper);
    }
}
