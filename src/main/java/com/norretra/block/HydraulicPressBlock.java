/*
 * Registers the hydraulic press as a single-cell machine on the shared MachineBlock base,
 * supplying only the menu and the contents drop. It overrides neither serverTick nor clientTick,
 * so the inherited ticker calls empty hooks each tick.
 */
package com.norretra.block;

import com.norretra.block.entity.HydraulicPressBlockEntity;
import com.norretra.menu.HydraulicPressMenu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Hydraulic press: pressed from its menu (button 0), so it has no tick.
 */
public class HydraulicPressBlock extends MachineBlock<HydraulicPressBlockEntity> {

    public HydraulicPressBlock(BlockBehaviour.Properties properties) {
        super(properties, HydraulicPressBlockEntity.class, HydraulicPressBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, HydraulicPressBlockEntity be) {
        // Built inside the lambda of MachineBlock.openMenu on the server, which sends the block
        // position along as extra data.
        return new HydraulicPressMenu(id, inv, be);
    }

    @Override
    protected void dropContents(HydraulicPressBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
