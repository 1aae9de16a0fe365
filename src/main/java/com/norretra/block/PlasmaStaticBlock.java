/*
 * Sets up the plasma static charger as a two-cell-high multi-block on the shared machine block.
 * The controller's entity does the work, and a PLASMA_STATIC_PART block fills the cell above it;
 * MachineBlock places and removes that cell together with the controller. The server tick runs the
 * entity's serverTick, while the client tick calls the entity's clientDoorTick rather than a loop
 * sound.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.PlasmaStaticBlockEntity;
import com.norretra.menu.PlasmaStaticMenu;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Plasma static charger, two cells high: dry-sift pollen or bubble hash into plasma-static pollen.
 */
public class PlasmaStaticBlock extends MachineBlock<PlasmaStaticBlockEntity> {

    public PlasmaStaticBlock(BlockBehaviour.Properties properties) {
        super(properties, PlasmaStaticBlockEntity.class, PlasmaStaticBlockEntity::new);
    }

    @Override
    protected List<BlockPos> partPositions(BlockPos pos, Direction facing) {
        // Only one extra cell, straight above, so FACING does not change the shape or the
        // free-space check.
        return List.of(pos.above());
    }

    @Override
    protected BlockState partState(BlockState controllerState) {
        return NorreTra.PLASMA_STATIC_PART.get().defaultBlockState();
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, PlasmaStaticBlockEntity be) {
        return new PlasmaStaticMenu(id, inv, be);
    }

    @Override
    protected void serverTick(PlasmaStaticBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void clientTick(PlasmaStaticBlockEntity be) {
        be.clientDoorTick();
    }

    @Override
    protected void dropContents(PlasmaStaticBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
