// Stand-in for Minecraft's DamageSources: factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource generic() {
        return new DamageSource(DamageTypes.GENERIC);
    }

    public DamageSource magic() {
        return new DamageSource(DamageTypes.MAGIC);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource(DamageTypes.FELL_OUT_OF_WORLD);
    }

    public DamageSource genericKill() {
        return new DamageSource(DamageTypes.GENERIC_KILL);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource thrown(Entity projectile, Entity owner) {
        return new DamageSource(DamageTypes.GENERIC, projectile, owner);
    }
}
