package com.norretra.block;

import com.norretra.block.entity.MachinePartBlockEntity;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * An extra cell of a multi-block machine. It has no look of its own (the controller's model and
 * renderer cover the volume) and no drops; using it opens the controller's menu, and breaking it
 * breaks the controller, which drops the machine and removes the other parts.
 */
public abstract class MachinePartBlock extends Block implements EntityBlock {

    private final Supplier<? extends Block> controller;

    protected MachinePartBlock(BlockBehaviour.Properties properties, Supplier<? extends Block> controller) {
        super(properties);
        this.controller = controller;
    }

    @Nullable
    private static BlockPos controllerPos(BlockGetter level, BlockPos pos) {
        // Returns null when the cell holds no part block entity; the part then opens and breaks
        // nothing.
        return level.getBlockEntity(pos) instanceof MachinePartBlockEntity<?> part ? part.getControllerPos() : null;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos main = controllerPos(level, pos);
        // The recorded cell must still hold a MachineBlock. If the position is stale, the click
        // passes.
        if (main != null && level.getBlockState(main).getBlock() instanceof MachineBlock<?> machine) {
            return machine.openMenu(level, main, player);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock())) {
            // The controller's block is checked, so a stale position never destroys whatever now
            // stands there. destroyBlock with drops makes the controller's own onRemove drop the
            // machine.
            BlockPos main = controllerPos(level, pos);
            // During the controller's own removal its cell is already replaced, so this stops.
            if (main != null && level.getBlockState(main).is(controller.get())) level.destroyBlock(main, true);
        }
        // This stays last so the part's block entity is still readable when controllerPos runs
        // above.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
