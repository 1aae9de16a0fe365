package com.norretra.block;

import com.norretra.block.entity.ScreenWeaverBlockEntity;
import com.norretra.menu.ScreenWeaverMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Screen weaver: woven thread around a micron item into a sift screen. Nothing ticks; the menu drives the block entity.
 */
public class ScreenWeaverBlock extends MachineBlock<ScreenWeaverBlockEntity> {

    /**
     * No tick hooks are overridden, so the block entity changes only through its menu.
     */
    public ScreenWeaverBlock(BlockBehaviour.Properties properties) {
        super(properties, ScreenWeaverBlockEntity.class, ScreenWeaverBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, ScreenWeaverBlockEntity be) {
        return new ScreenWeaverMenu(id, inv, be);
    }

    @Override
    protected void dropContents(ScreenWeaverBlockEntity be, Consumer<ItemStack> dropper) {
        // The base hook drops nothing, so this override empties the weaver on removal.
        be.dropContents(dropper);
    }
}
