/*
 * Wires the rosin press into the shared machine block with only a menu and a contents drop.
 * serverTick and clientTick keep their empty defaults, so nothing ticks. Using the block opens
 * RosinPressMenu, and breaking it lets the entity drop its items.
 */
package com.norretra.block;

import com.norretra.block.entity.RosinPressBlockEntity;
import com.norretra.menu.RosinPressMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Rosin press: pressed from its menu (button 0), so it has no tick.
 */
public class RosinPressBlock extends MachineBlock<RosinPressBlockEntity> {

    public RosinPressBlock(BlockBehaviour.Properties properties) {
        super(properties, RosinPressBlockEntity.class, RosinPressBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, RosinPressBlockEntity be) {
        return new RosinPressMenu(id, inv, be);
    }

    @Override
    protected void dropContents(RosinPressBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
