/*
 * Wires the two-cell auto-trimmer into MachineBlock. The controller cell holds an
 * AutoTrimmerBlockEntity. partPositions and partState say where the extra cell goes and which
 * block fills it. Ticks, the menu and drops go to the block entity and AutoTrimmerMenu.
 */
package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.AutoTrimmerBlockEntity;
import com.norretra.menu.AutoTrimmerMenu;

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
 * Auto-trimmer, two cells high: dry or frozen plants into flowers.
 */
public class AutoTrimmerBlock extends MachineBlock<AutoTrimmerBlockEntity> {

    public AutoTrimmerBlock(BlockBehaviour.Properties properties) {
        super(properties, AutoTrimmerBlockEntity.class, AutoTrimmerBlockEntity::new);
    }

    @Override
    protected List<BlockPos> partPositions(BlockPos pos, Direction facing) {
        // The part sits straight above the controller whatever the facing, so a trimmer at y=64
        // also fills y=65.
        return List.of(pos.above());
    }

    @Override
    protected BlockState partState(BlockState controllerState) {
        // The controller's state is ignored; the part is placed in the part block's default state.
        return NorreTra.AUTO_TRIMMER_PART.get().defaultBlockState();
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, AutoTrimmerBlockEntity be) {
        return new AutoTrimmerMenu(id, inv, be);
    }

    @Override
    protected void serverTick(AutoTrimmerBlockEntity be) {
        // Processing runs in the block entity on the server.
        be.serverTick();
    }

    @Override
    protected void clientTick(AutoTrimmerBlockEntity be) {
        // The client tick only advances the block entity's animation.
        be.clientAnimTick();
    }

    @Override
    protected void dropContents(AutoTrimmerBlockEntity be, Consumer<ItemStack> dropper) {
        be.dropContents(dropper);
    }
}
