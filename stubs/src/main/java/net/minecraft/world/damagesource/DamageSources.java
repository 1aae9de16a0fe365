// Stand-in for Minecraft's DamageSources: factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource magic() {
        return new DamageSource(DamageTypes.MAGIC);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
    }
}
