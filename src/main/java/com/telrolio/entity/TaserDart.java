package com.telrolio.entity;

import com.telrolio.TelroLio;
import com.telrolio.server.police.Restraint;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The taser's dart, drawn as the taser item. A player it hits is pinned for the configured taser
 * time, unhurt; whatever it hits, it is spent.
 */
public class TaserDart extends ThrowableItemProjectile {

    public TaserDart(EntityType<? extends TaserDart> type, Level level) {
        super(type, level);
    }

    public TaserDart(Level level, LivingEntity shooter) {
        // The shooter becomes the owner, which onHitEntity compares against the target.
        super(TelroLio.TASER_DART.get(), shooter, level);
    }

    @Override
    protected Item getDefaultItem() {
        return TelroLio.TASER.get();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // ServerPlayer only exists on the server; the officer cannot tase themselves.
        if (hit.getEntity() instanceof ServerPlayer target && target != getOwner()) {
            Restraint.pin(target, Restraint.taserSeconds());
            // A null player sends the sound to everyone nearby, the shooter included; pitch 2.0 is
            // the highest.
            level().playSound(null, target.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 1.0F, 2.0F);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // onHit covers blocks and entities alike, so the dart is spent on anything; the client
        // waits for the server to remove it.
        if (!level().isClientSide()) discard();
    }
}
