/*
 * Makes the inline duct fan a pillar block with its own block entity rather than a MachineBlock,
 * so it has an axis instead of FACING and builds its ticker and menu opening by hand. Using it
 * opens the fan menu through MachineBlock's static openMenu. The server ticker runs the fan's
 * logic, and the client ticker only drives the loop sound.
 */
package com.norretra.block;

import com.norretra.block.entity.InlineDuctFanBlockEntity;
import com.norretra.menu.InlineDuctFanMenu;
import com.norretra.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Inline duct fan. Like a log, its AXIS comes from the clicked face; it breathes through the air
 * ducts attached along that axis.
 */
public class InlineDuctFanBlock extends RotatedPillarBlock implements EntityBlock {

    public InlineDuctFanBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new InlineDuctFanBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Without a fan entity at this position, the click passes on instead of opening a menu.
        if (!(level.getBlockEntity(pos) instanceof InlineDuctFanBlockEntity fan)) return InteractionResult.PASS;
        // Reuses the shared helper, so the client returns SUCCESS and the server opens the menu
        // with the position as extra data.
        return MachineBlock.openMenu(level, pos, player, getName(), (id, inv, p) -> new InlineDuctFanMenu(id, inv, fan));
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The side is fixed when the ticker is built, so each lambda only has to check the
        // entity's type.
        if (level.isClientSide()) {
            // The outside-air flag is not synced, so the sound follows stored power only.
            return (lvl, pos, st, be) -> {
                if (be instanceof InlineDuctFanBlockEntity fan) {
                    MachineBlock.loopSound(fan, ModSounds.INLINE_DUCT_FAN_LOOP.get(), fan::isConnectedToPower);
                }
            };
        }
        return (lvl, pos, st, be) -> {
            if (be instanceof InlineDuctFanBlockEntity fan) {
                fan.serverTick();
            }
        };
    }
}
