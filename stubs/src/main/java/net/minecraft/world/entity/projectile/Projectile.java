// Stand-in for Minecraft's Projectile: a flying entity with an owner; each tick it moves and reports what it hits.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick walks the motion in steps of at most 0.1 blocks and hits the first entity within 0.3
 * or the first non-air block. With no hit, it moves the full step and applies 0.99 drag and
 * gravity. Unlike the game, shoot ignores inaccuracy, shootFromRotation adds none of the shooter's
 * motion, the owner can never be hit, and gravity sits here rather than in thrown projectiles.
 */
public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }

    /** Sets the motion to {@code velocity} blocks a tick along (x, y, z). */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) (Math.atan2(dir.x(), dir.z()) * 180.0 / Math.PI));
        setXRot((float) (Math.atan2(dir.y(), Math.sqrt(dir.x() * dir.x() + dir.z() * dir.z())) * 180.0 / Math.PI));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity,
                                  float inaccuracy) {
        float rad = (float) Math.PI / 180f;
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + zOffset) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        shoot(x, y, z, velocity, inaccuracy);
    }

    protected boolean canHitEntity(Entity target) {
        return target != owner && target.isAlive() && !target.isSpectator();
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        } else if (result instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    protected double getDefaultGravity() {
        return 0.03;
    }

    /** Moves one step; the first entity or non-air block on the way is hit. */
    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.1));
        for (int i = 1; i <= steps && !isRemoved(); i++) {
            Vec3 at = from.add(motion.scale((double) i / steps));
            List<Entity> hits = level().getEntities(this, new net.minecraft.world.phys.AABB(at, at).inflate(0.3),
                    this::canHitEntity);
            if (!hits.isEmpty()) {
                setPos(at);
                onHit(new EntityHitResult(hits.get(0), at));
                return;
            }
            BlockPos pos = BlockPos.containing(at.x(), at.y(), at.z());
            if (!level().getBlockState(pos).isAir()) {
                setPos(at);
                onHit(new BlockHitResult(at, Direction.UP, pos, false));
                return;
            }
        }
        setPos(to);
        if (!isNoGravity()) {
            setDeltaMovement(motion.scale(0.99).add(0, -getDefaultGravity(), 0));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
