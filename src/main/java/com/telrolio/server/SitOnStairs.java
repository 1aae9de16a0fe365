/*
 * Lets a player sit on an unoccupied bottom-half stair with nothing solid above it. The server
 * handles an empty-handed, non-sneaking right click by spawning a seat entity there and mounting
 * the player. Each failed check returns without touching the event, so normal block use goes on.
 */
package com.telrolio.server;

import com.telrolio.entity.SeatEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Sitting on a bottom-half stair: an empty-handed right click places a
 * {@link SeatEntity} on the stair and mounts the player on it.
 */
@EventBusSubscriber(modid = "telrolio")
public final class SitOnStairs {

    /**
     * Compared against squared distance, so the limit is 25.
     */
    private static final double REACH = 5.0;

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        // Only the server spawns the seat.
        if (level.isClientSide()) return;
        if (player.isShiftKeyDown()) return;
        if (player.isPassenger()) return;
        // Checks whichever hand fired the event.
        if (!player.getItemInHand(event.getHand()).isEmpty()) return;
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof StairBlock)) return;
        if (!(state.getValue(BlockStateProperties.HALF) == Half.BOTTOM)) return;
        // A stair with a block on it is a step, not a chair.
        if (!level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) return;
        if (player.distanceToSqr(pos.getCenter()) > REACH * REACH) return;
        // Someone is already seated here.
        List<SeatEntity> taken = level.getEntitiesOfClass(
                SeatEntity.class, new AABB(pos).inflate(0.1));
        if (!taken.isEmpty()) return;

        SeatEntity seat = SeatEntity.at(level, pos);
        level.addFreshEntity(seat);
        player.startRiding(seat);
        // Cancelling with SUCCESS stops the stair's own use and any item use from running
        // afterwards.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    private SitOnStairs() {}
}
