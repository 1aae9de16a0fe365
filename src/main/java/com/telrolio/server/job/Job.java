package com.telrolio.server.job;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * A job: an ordered ladder of grades a player climbs with the experience of
 * that job.
 */
public record Job(ResourceLocation id, String displayName, List<JobGrade> grades) {

    /**
     * The compact constructor checks the ladder's shape so gradeIndexAt can start at index 0 and
     * stop scanning at the first grade above the experience.
     */
    public Job {
        if (grades.isEmpty()) {
            throw new IllegalArgumentException("Job " + id + " has no grades; a job needs at least one");
        }
        // A first grade above zero would leave a player with no experience below every grade, yet
        // gradeIndexAt would still return index 0.
        if (grades.get(0).xpRequired() != 0L) {
            throw new IllegalArgumentException(
                    "Job " + id + " starts at " + grades.get(0).xpRequired() + " XP; the first grade must be reachable with none");
        }
        for (int i = 1; i < grades.size(); i++) {
            // Equal thresholds are rejected too; with duplicates the later grade would always
            // shadow the earlier one.
            if (grades.get(i).xpRequired() <= grades.get(i - 1).xpRequired()) {
                throw new IllegalArgumentException("Job " + id + " grade '" + grades.get(i).name()
                        + "' is not above the one before it; grades must ascend");
            }
        }
        // Copied after the checks, so the caller's list can change afterwards without breaking the
        // ladder.
        grades = List.copyOf(grades);
    }

    /** Index of the grade a player with {@code xp} in this job holds. */
    public int gradeIndexAt(long xp) {
        int reached = 0;
        // The scan stops at the first unreached grade, which is correct only because thresholds
        // strictly ascend. With 0, 500 and 2000, xp 1999 gives index 1.
        for (int i = 1; i < grades.size() && grades.get(i).xpRequired() <= xp; i++) {
            reached = i;
        }
        return reached;
    }

    /** The grade a player with {@code xp} in this job holds. Never null. */
    public JobGrade gradeAt(long xp) {
        return grades.get(gradeIndexAt(xp));
    }

    /** The next promotion, if the top grade has not been reached. */
    public Optional<JobGrade> nextGradeAt(long xp) {
        int next = gradeIndexAt(xp) + 1;
        return next < grades.size() ? Optional.of(grades.get(next)) : Optional.empty();
    }

    /** Every job permission held at this experience: the union over all reached grades. */
    public Set<ResourceLocation> permissionsAt(long xp) {
        Set<ResourceLocation> granted = new LinkedHashSet<>();
        int reached = gradeIndexAt(xp);
        // Grades are inclusive: at index 1 the permissions of grades 0 and 1 are both granted.
        for (int i = 0; i <= reached; i++) {
            granted.addAll(grades.get(i).permissions());
        }
        return granted;
    }

    /** The highest grade of the ladder. */
    public JobGrade topGrade() {
        return grades.get(grades.size() - 1);
    }

    public static Builder builder(ResourceLocation id, String displayName) {
        return new Builder(id, displayName);
    }

    public static final class Builder {
        private final ResourceLocation id;
        private final String displayName;
        private final List<JobGrade> grades = new ArrayList<>();

        private Builder(ResourceLocation id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        public Builder grade(String name, long xpRequired, long wageCents) {
            grades.add(new JobGrade(name, xpRequired, wageCents));
            return this;
        }

        public Builder grade(String name, long xpRequired, long wageCents, ResourceLocation... permissions) {
            // Set.of throws on a repeated permission among the varargs.
            grades.add(new JobGrade(name, xpRequired, wageCents, Set.of(permissions)));
            return this;
        }

        public Job build() {
            return new Job(id, displayName, grades);
        }
    }
}
