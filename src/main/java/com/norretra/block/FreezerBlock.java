/*
 * Wires the two-cell chest freezer into MachineBlock. partPositions puts one FREEZER_PART cell
 * beside the controller, turned with the facing, and partState fills it with that block's default
 * state. The block entity does the ticking, the door and the dropping, and FreezerMenu is the
 * menu.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.FreezerBlockEntity;
import com.norretra.menu.FreezerMenu;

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
 * Chest freezer, two cells long: fresh plants into fresh-frozen ones, water into ice.
 */
public class FreezerBlock extends MachineBlock<FreezerBlockEntity> {

    public FreezerBlock(BlockBehaviour.Properties properties) {
        super(properties, FreezerBlockEntity.class, FreezerBlockEntity::new);
    }

    /**
     * For facing NORTH, clockwise is EAST and its opposite is WEST, so the part goes one cell
     * west; for facing WEST it goes one cell south.
     */
    @Override
    protected List<BlockPos> partPositions(BlockPos pos, Direction facing) {
        // One cell long beside the controller: +Z of the WEST-facing model, so counter-clockwise.
        return List.of(pos.relative(facing.getClockWise().getOpposite()));
    }

    @Override
    protected BlockState partState(BlockState controllerState) {
        // The controller's state is ignored; the part always takes its default state.
        return NorreTra.FREEZER_PART.get().defaultBlockState();
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, FreezerBlockEntity be) {
        return new FreezerMenu(id, inv, be);
    }

    @Override
    protected void serverTick(FreezerBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void clientTick(FreezerBlockEntity be) {
        // The client tick only moves the block entity's door.
        be.clientDoorTick();
    }

    @Override
    protected void dropContents(FreezerBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
