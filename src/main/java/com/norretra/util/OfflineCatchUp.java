package com.norretra.util;

import java.util.function.BooleanSupplier;

/**
 * Pure math for catching a machine up on ticks it missed: how many operations the stored
 * energy could have paid for, capped per call. No Minecraft types.
 */
public final class OfflineCatchUp {

    /**
     * @param operations     whole operations completed during the gap
     * @param energyConsumed FE drawn for the ticks worked
     * @param newProgress    carried progress for the next operation (0 when capped or when the
     *                       energy ran out)
     */
    public record Plan(int operations, int energyConsumed, int newProgress) {
        static final Plan NOTHING = new Plan(0, 0, 0);

        public boolean isEmpty() {
            return operations == 0 && energyConsumed == 0;
        }
    }

    /**
     * @param elapsedTicks    whole ticks missed
     * @param currentProgress current progress toward the next operation
     * @param maxProgress     ticks per operation (&gt; 0)
     * @param energyPerTick   FE drawn per working tick
     * @param energyStored    FE available right now
     * @param maxOperations   cap on operations for this catch-up
     */
    public static Plan plan(long elapsedTicks, int currentProgress, int maxProgress, int energyPerTick,
            int energyStored, int maxOperations) {
        if (maxProgress <= 0) {
            throw new IllegalArgumentException("maxProgress must be positive, was " + maxProgress);
        }
        // Nothing missed: keep the current progress.
        if (elapsedTicks < 1) {
            return new Plan(0, 0, currentProgress);
        }
        // Negative energy inputs or no allowed operations give no work at all, and progress is
        // reset.
        if (maxOperations <= 0 || energyPerTick < 0 || energyStored < 0) {
            return Plan.NOTHING;
        }
        // Ticks of work the stored energy can pay for.
        long affordableTicks = energyPerTick > 0 ? (long) energyStored / energyPerTick : Long.MAX_VALUE;
        long workTicks = Math.min(elapsedTicks, affordableTicks);
        if (workTicks < 1) {
            return Plan.NOTHING;
        }
        long progressAvailable = (long) currentProgress + workTicks;
        long operations = progressAvailable / maxProgress;
        boolean ranDry = workTicks < elapsedTicks;
        int newProgress;
        if (operations >= maxOperations) {
            operations = maxOperations;
            // Recomputes work to exactly the capped operations: progress 3, max 10, cap 2 gives 17
            // ticks.
            workTicks = operations * maxProgress - currentProgress;
            // Capped at a whole number of operations: the remainder is dropped.
            newProgress = 0;
        } else if (ranDry) {
            // Energy ran out before the gap ended: the carried progress is reset.
            newProgress = 0;
        } else {
            // Not capped and not dry: progress 3, 25 work ticks, max 10 gives 2 operations and 8
            // carried.
            newProgress = (int) (progressAvailable % maxProgress);
        }
        // Negative when current progress exceeds cap times max, e.g. progress 25, max 10, cap 2.
        if (workTicks < 0) {
            // The carried progress already exceeded the capped operations' worth.
            return Plan.NOTHING;
        }
        return new Plan((int) operations, (int) (workTicks * energyPerTick), newProgress);
    }

    /** What {@link #run} actually delivered. */
    public record Outcome(int operations, int energyConsumed, int newProgress) {}

    /**
     * Applies the plan: performs up to the planned operations while {@code canPerform} allows,
     * stopping at the first refusal. When it stops early the carried progress is reset, and
     * energy is charged only for the progress ticks actually delivered.
     */
    public static Outcome run(long elapsedTicks, int currentProgress, int maxProgress, int energyPerTick,
            int energyStored, int maxOperations, BooleanSupplier canPerform, Runnable perform) {
        Plan planned = plan(elapsedTicks, currentProgress, maxProgress, energyPerTick, energyStored, maxOperations);
        int completed = 0;
        for (int i = 0; i < planned.operations(); i++) {
            if (!canPerform.getAsBoolean()) {
                break;
            }
            perform.run();
            completed++;
        }
        // Any refusal drops the carried progress, even if the last planned operation was done.
        int newProgress = completed == planned.operations() ? planned.newProgress() : 0;
        // Whole operations plus the carried progress, minus the progress that was already there.
        long ticksWorked = (long) completed * maxProgress + newProgress - currentProgress;
        // Clamped so a large tick count times cost cannot overflow int.
        int energyConsumed = ticksWorked > 0
                ? (int) Math.min(Integer.MAX_VALUE, ticksWorked * (long) energyPerTick) : 0;
        return new Outcome(completed, energyConsumed, newProgress);
    }

    private OfflineCatchUp() {
    }
}
