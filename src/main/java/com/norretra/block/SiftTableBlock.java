package com.norretra.block;

import com.norretra.block.entity.SiftTableBlockEntity;
import com.norretra.menu.SiftTableMenu;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Sift table, two cells side by side like a bed: the FOOT cell where it was placed is the main
 * one and holds the block entity; the HEAD cell sits clockwise of FACING. Either cell opens the
 * main cell's menu, and breaking either removes both.
 */
public class SiftTableBlock extends MachineBlock<SiftTableBlockEntity> {

    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;

    public SiftTableBlock(BlockBehaviour.Properties properties) {
        super(properties, SiftTableBlockEntity.class, SiftTableBlockEntity::new);
        // A placed cell defaults to FOOT. The HEAD state comes only from partState.
        registerDefaultState(defaultBlockState().setValue(PART, BedPart.FOOT));
    }

    /** The main cell of the table {@code pos} belongs to (the position itself for the main cell). */
    public static BlockPos mainPos(BlockPos pos, BlockState state) {
        // A state without PART, such as another block's, counts as its own main cell.
        if (!state.hasProperty(PART) || state.getValue(PART) == BedPart.FOOT) return pos;
        // Example: a table facing NORTH has its HEAD east of the FOOT, since clockwise of NORTH is
        // EAST. From the HEAD, the main cell is therefore one block west.
        return pos.relative(state.getValue(FACING).getClockWise().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(PART);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the FOOT gets a block entity. The HEAD records no controller and finds the FOOT
        // from FACING instead.
        return state.getValue(PART) == BedPart.FOOT ? super.newBlockEntity(pos, state) : null;
    }

    @Override
    protected List<BlockPos> partPositions(BlockPos pos, Direction facing) {
        // The HEAD goes one block clockwise of FACING, and that cell must be replaceable for
        // placement.
        return List.of(pos.relative(facing.getClockWise()));
    }

    @Override
    protected BlockState partState(BlockState controllerState) {
        // Unlike the other multi-blocks, the extra cell is this same block. It keeps FACING so
        // that mainPos can find the FOOT again.
        return controllerState.setValue(PART, BedPart.HEAD);
    }

    @Override
    protected BlockPos mainCell(BlockPos pos, BlockState state) {
        // Because of this, a click on the HEAD opens the FOOT's menu, and removing the HEAD
        // destroys the FOOT, which drops the contents.
        return mainPos(pos, state);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, SiftTableBlockEntity be) {
        return new SiftTableMenu(id, inv, be);
    }

    @Override
    protected void serverTick(SiftTableBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void dropContents(SiftTableBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
