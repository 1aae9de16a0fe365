/*
 * Block for the vacuum pump that creates its block entity and picks a ticker by side. On the
 * server, each tick calls the entity's serverTick. On the client, each tick feeds the pump's power
 * state to MachineSoundManager for the looping pump sound. Both tickers ignore any block entity
 * that is not a VacuumPumpBlockEntity.
 */
package com.norretra.block;

import com.norretra.block.entity.VacuumPumpBlockEntity;
import com.norretra.client.sound.MachineSoundManager;
import com.norretra.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class VacuumPumpBlock extends Block implements EntityBlock {

    public VacuumPumpBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VacuumPumpBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) {
            // Client: drive the looping pump sound while connected to power.
            return (lvl, pos, st, be) -> {
                if (be instanceof VacuumPumpBlockEntity pump) {
                    // Passes this block's position, the loop sound, the power state read this
                    // tick, a supplier that re-reads that state later, and a constant supplier of
                    // 1.0.
                    MachineSoundManager.tick(pos, ModSounds.VACUUM_PUMP_LOOP.get(),
                            pump.isConnectedToPower(), pump::isConnectedToPower, () -> 1.0);
                }
            };
        }
        // The server ticker only delegates; all machine logic lives in the entity's serverTick.
        return (lvl, pos, st, be) -> {
            if (be instanceof VacuumPumpBlockEntity pump) {
                pump.serverTick();
            }
        };
    }
}
