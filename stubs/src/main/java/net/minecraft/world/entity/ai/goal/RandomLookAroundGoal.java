// Stand-in for Minecraft's RandomLookAroundGoal: a goal that looks around at random (never steers here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(Mob mob) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
