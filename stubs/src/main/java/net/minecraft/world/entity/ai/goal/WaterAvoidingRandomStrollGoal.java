// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: a goal that wanders on land (never steers here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
