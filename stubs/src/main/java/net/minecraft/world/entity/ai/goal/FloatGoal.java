// Stand-in for Minecraft's FloatGoal: a goal that swims up in water (never steers here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
