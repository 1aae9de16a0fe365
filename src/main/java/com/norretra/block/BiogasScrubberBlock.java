/*
 * Binds the biogas scrubber's block entity and menu to MachineBlock. It overrides only the menu
 * and the server tick, with no dropContents or client tick.
 */
package com.norretra.block;

import com.norretra.block.entity.BiogasScrubberBlockEntity;
import com.norretra.menu.BiogasScrubberMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Biogas scrubber: crude biogas into CO2 and methane. It holds no items.
 */
public class BiogasScrubberBlock extends MachineBlock<BiogasScrubberBlockEntity> {

    public BiogasScrubberBlock(BlockBehaviour.Properties properties) {
        super(properties, BiogasScrubberBlockEntity.class, BiogasScrubberBlockEntity::new);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, BiogasScrubberBlockEntity be) {
        // The menu gets the block entity directly.
        return new BiogasScrubberMenu(id, inv, be);
    }

    @Override
    protected void serverTick(BiogasScrubberBlockEntity be) {
        // All processing runs in the block entity on the server.
        be.serverTick();
    }
}
