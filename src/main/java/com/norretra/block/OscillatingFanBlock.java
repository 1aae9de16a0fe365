/*
 * Runs the oscillating fan on the shared machine block without a menu or contents. Because
 * createMenu and dropContents keep their empty defaults, breaking the fan drops nothing extra. The
 * server tick goes to the fan's entity, and the client tick plays the loop sound while the entity
 * reports power.
 */
package com.norretra.block;

import com.norretra.block.entity.OscillatingFanBlockEntity;
import com.norretra.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Oscillating fan: no menu and no items; it runs on cable power alone.
 */
public class OscillatingFanBlock extends MachineBlock<OscillatingFanBlockEntity> {

    public OscillatingFanBlock(BlockBehaviour.Properties properties) {
        super(properties, OscillatingFanBlockEntity.class, OscillatingFanBlockEntity::new);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Returning PASS skips MachineBlock's menu opening, so a click falls through to other
        // handling.
        return InteractionResult.PASS;
    }

    @Override
    protected void serverTick(OscillatingFanBlockEntity be) {
        be.serverTick();
    }

    @Override
    protected void clientTick(OscillatingFanBlockEntity be) {
        loopSound(be, ModSounds.OSCILLATING_FAN_LOOP.get(), be::isPowered);
    }
}
