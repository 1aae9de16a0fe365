package com.norretra.block;

import com.norretra.block.entity.MisterBlockEntity;
import com.norretra.menu.MisterMenu;
import com.norretra.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Mister: sprays water (or fertilized water) over the crops around it. WET is written by the
 * block entity while it runs; FACING's axis picks the two sides it shares water through.
 */
public class MisterBlock extends MachineBlock<MisterBlockEntity> {

    public static final BooleanProperty WET = BooleanProperty.create("wet");

    public MisterBlock(BlockBehaviour.Properties properties) {
        super(properties, MisterBlockEntity.class, MisterBlockEntity::new);
        // This is applied on top of the super constructor's NORTH default. WET is already known
        // here because Block construction runs createBlockStateDefinition.
        registerDefaultState(defaultBlockState().setValue(WET, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // super is called first so that FACING stays part of the state.
        super.createBlockStateDefinition(builder);
        builder.add(WET);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, MisterBlockEntity be) {
        return new MisterMenu(id, inv, be);
    }

    @Override
    protected void serverTick(MisterBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void clientTick(MisterBlockEntity be) {
        // This runs on the client, so the sound follows isActive as the client sees it.
        loopSound(be, ModSounds.MISTER_LOOP.get(), be::isActive);
    }

    /** The block entity has no dropContents of its own, so its two slots are emptied here. */
    @Override
    protected void dropContents(MisterBlockEntity be, Consumer<ItemStack> dropper) {
        // The loop bound comes from the handler, so any slot count is emptied.
        for (int i = 0; i < be.getItemHandler().getSlots(); i++) {
            ItemStack stack = be.getItemHandler().getStackInSlot(i);
            if (!stack.isEmpty()) {
                dropper.accept(stack);
                // Each slot is cleared after its stack is handed to the dropper, so the stack does
                // not stay in the block entity as well.
                be.getItemHandler().setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    /** Mist drifting down within PARTICLE_RADIUS while the mister runs. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // WET lives in the block state, which the client always has, so it can gate the particles.
        if (!state.getValue(WET)) return;
        int r = MisterBlockEntity.PARTICLE_RADIUS;
        // random * 2 - 1 spans -1 to 1, so x lies within r of the centre. With r = 2, it runs from
        // pos.getX() - 1.5 to pos.getX() + 2.5.
        double x = pos.getX() + 0.5 + (random.nextDouble() * 2 - 1) * r;
        double z = pos.getZ() + 0.5 + (random.nextDouble() * 2 - 1) * r;
        // The particle spawns at the mister's bottom height with zero speed; FALLING_WATER falls
        // on its own.
        level.addParticle(ParticleTypes.FALLING_WATER, x, pos.getY(), z, 0, 0, 0);
    }
}
