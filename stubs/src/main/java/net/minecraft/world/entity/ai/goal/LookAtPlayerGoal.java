// Stand-in for Minecraft's LookAtPlayerGoal: a goal that looks at nearby entities of a class (never steers here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
