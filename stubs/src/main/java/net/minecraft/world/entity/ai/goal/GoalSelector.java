// Stand-in for Minecraft's GoalSelector: a mob's goals by priority (lower runs first).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    public record WrappedGoal(int priority, Goal goal) {
    }

    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::priority));
    }

    /** Goals do not steer anything here; ticking only lets them see time pass. */
    public void tick() {
    }
}
