package com.norretra.block;

import com.norretra.block.entity.BreedingBenchBlockEntity;
import com.norretra.menu.BreedingBenchMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Breeding bench: names the strain of the seed laid on it. Nothing ticks; the client-side menu
 * ignores the position sent with it.
 */
public class BreedingBenchBlock extends MachineBlock<BreedingBenchBlockEntity> {

    /**
     * There is no serverTick or clientTick override. Naming a strain happens through the menu,
     * without ticking.
     */
    public BreedingBenchBlock(BlockBehaviour.Properties properties) {
        super(properties, BreedingBenchBlockEntity.class, BreedingBenchBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, BreedingBenchBlockEntity be) {
        return new BreedingBenchMenu(id, inv, be);
    }

    @Override
    protected void dropContents(BreedingBenchBlockEntity be, Consumer<ItemStack> dropper) {
        // When the bench is broken, the block entity drops whatever lies on it.
        be.dropContents(dropper);
    }
}
