package com.telrolio.entity;

import com.telrolio.TelroLio;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.phys.Vec3;

/**
 * An invisible anchor a player rides while sitting on a stair. It carries no data, is never saved,
 * and goes away as soon as nobody sits on it or the stair is gone.
 */
public class SeatEntity extends Entity {

    public SeatEntity(EntityType<? extends SeatEntity> type, Level level) {
        super(type, level);
    }

    /** A new seat on the stair at pos, not yet added to the level. */
    public static SeatEntity at(Level level, BlockPos pos) {
        SeatEntity seat = new SeatEntity(TelroLio.SEAT.get(), level);
        // Half a block up, on the stair's step, and inside the block so the stair counts as taken.
        seat.setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        return seat;
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server removes the seat; clients drop it when told. Checked every tick, so a
        // seat outlives its rider or its stair by at most one tick.
        if (!level().isClientSide()
                && (getPassengers().isEmpty() || !(level().getBlockState(blockPosition()).getBlock() instanceof StairBlock))) {
            discard();
        }
    }

    /** Standing up puts the player on top of the stair rather than inside it. */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // blockPosition is the stair's own block, so one above it is the stair's top; x and z stay
        // at the seat's centre.
        return new Vec3(getX(), blockPosition().getY() + 1.0, getZ());
    }

    /**
     * Nothing extra to sync or save: position and rider are handled by Entity itself.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
    }
}
