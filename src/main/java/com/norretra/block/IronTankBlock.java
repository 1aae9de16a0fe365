package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.IronTankBlockEntity;
import com.norretra.menu.IronTankMenu;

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
 * Iron tank, two cells high: water plus nutrient fertilizer into fertilized water, piped in and
 * out through the two ports on the sides left and right of the front.
 */
public class IronTankBlock extends MachineBlock<IronTankBlockEntity> {

    public IronTankBlock(BlockBehaviour.Properties properties) {
        super(properties, IronTankBlockEntity.class, IronTankBlockEntity::new);
    }

    /**
     * The ports are the two horizontal sides across the front, so they come in the opposite pair
     * the block entity expects (the outlet is the inlet's opposite).
     */
    public static boolean isPort(BlockState state, Direction side) {
        // Example: when facing NORTH, clockwise is EAST, so EAST and WEST are ports. NORTH, SOUTH,
        // UP and DOWN are not, because their axes differ.
        return side.getAxis() == state.getValue(FACING).getClockWise().getAxis();
    }

    @Override
    protected List<BlockPos> partPositions(BlockPos pos, Direction facing) {
        // There is one part cell directly above. Placement fails unless that cell is replaceable,
        // and breaking either cell removes both.
        return List.of(pos.above());
    }

    @Override
    protected BlockState partState(BlockState controllerState) {
        // Every part cell gets the plain part state without FACING. The part's block entity
        // records the controller position instead.
        return NorreTra.IRON_TANK_PART.get().defaultBlockState();
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, IronTankBlockEntity be) {
        return new IronTankMenu(id, inv, be);
    }

    @Override
    protected void serverTick(IronTankBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void dropContents(IronTankBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
