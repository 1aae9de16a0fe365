/*
 * Builds the oligomerization unit as a six-cell multi-block on the shared machine block. The
 * controller sits at the placed position, and partPositions lists the other five cells.
 * MachineBlock checks that those cells are free before placing, fills them with part blocks after
 * placing, and removes them again when the controller goes. The server tick, the menu and the
 * contents drop all go to the unit's block entity.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.OligomerizationUnitBlockEntity;
import com.norretra.menu.OligomerizationUnitMenu;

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
 * Oligomerization unit, 2x3x1 cells: methane and a catalyst into hydrocarbon mix.
 */
public class OligomerizationUnitBlock extends MachineBlock<OligomerizationUnitBlockEntity> {

    public OligomerizationUnitBlock(BlockBehaviour.Properties properties) {
        super(properties, OligomerizationUnitBlockEntity.class, OligomerizationUnitBlockEntity::new);
    }

    @Override
    protected List<BlockPos> partPositions(BlockPos pos, Direction facing) {
        // 2 wide (the controller and the cell clockwise of facing) by 3 high.
        BlockPos side = pos.relative(facing.getClockWise());
        // Example, facing north: clockwise is east, so the cells are the two above the controller,
        // the one east of it and the two above that one, five besides the controller.
        return List.of(pos.above(), pos.above(2), side, side.above(), side.above(2));
    }

    @Override
    protected BlockState partState(BlockState controllerState) {
        return NorreTra.OLIGOMERIZATION_UNIT_PART.get().defaultBlockState();
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, OligomerizationUnitBlockEntity be) {
        return new OligomerizationUnitMenu(id, inv, be);
    }

    @Override
    protected void serverTick(OligomerizationUnitBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void dropContents(OligomerizationUnitBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
