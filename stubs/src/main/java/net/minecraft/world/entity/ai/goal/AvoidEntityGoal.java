// Stand-in for Minecraft's AvoidEntityGoal: a goal that flees entities of a class matching a test (never steers here).
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final Class<T> avoidClass;
    protected final Predicate<LivingEntity> avoidPredicate;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed,
                           Predicate<LivingEntity> avoidPredicate) {
        this.avoidClass = avoidClass;
        this.avoidPredicate = avoidPredicate;
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
