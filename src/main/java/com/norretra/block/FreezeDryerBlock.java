/*
 * Adds a POWERED flag to the freeze dryer's block state on top of whatever MachineBlock declares,
 * and binds the block entity and FreezeDryerMenu. The server tick, menu and drops go to
 * FreezeDryerBlockEntity. On the client each tick both moves the door and drives the loop sound
 * from the block entity's running check.
 */
package com.norretra.block;

import com.norretra.block.entity.FreezeDryerBlockEntity;
import com.norretra.menu.FreezeDryerMenu;
import com.norretra.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Freeze dryer: dries wet hash, freeze-dries space candy and turns seeds into petri dishes.
 * POWERED is written by the block entity whenever it holds energy.
 */
public class FreezeDryerBlock extends MachineBlock<FreezeDryerBlockEntity> {

    /**
     * The vanilla POWERED property is reused, so state files key on the usual powered name.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public FreezeDryerBlock(BlockBehaviour.Properties properties) {
        super(properties, FreezeDryerBlockEntity.class, FreezeDryerBlockEntity::new);
        // Built on defaultBlockState() rather than a fresh state, so whatever default MachineBlock
        // registered is kept and only POWERED is set.
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The super call must stay, or the properties MachineBlock declares would be missing from
        // this block's states.
        super.createBlockStateDefinition(builder);
        builder.add(POWERED);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, FreezeDryerBlockEntity be) {
        return new FreezeDryerMenu(id, inv, be);
    }

    @Override
    protected void serverTick(FreezeDryerBlockEntity be) {
        // Processing, and the POWERED writes, happen in the block entity on the server.
        be.serverTick();
    }

    @Override
    protected void clientTick(FreezeDryerBlockEntity be) {
        // Each client tick advances the door first and then hands isRunning, as a method
        // reference, to loopSound.
        be.clientDoorTick();
        loopSound(be, ModSounds.FREEZE_DRYER_LOOP.get(), be::isRunning);
    }

    @Override
    protected void dropContents(FreezeDryerBlockEntity be, Consumer<ItemStack> dropper) {
        // The block entity spills its own slots through the dropper.
        be.dropContents(dropper);
    }
}
