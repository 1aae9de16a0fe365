// Stand-in for Minecraft's PanicGoal: a goal that runs away when hurt (never steers here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    public PanicGoal(PathfinderMob mob, double speedModifier) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
