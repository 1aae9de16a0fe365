package com.telrolio.server.job;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * One rank of a job ladder. A player's permissions are the union of the
 * permissions of every grade up to and including the one their experience
 * reaches.
 */
public record JobGrade(String name, long xpRequired, long wageCents, Set<ResourceLocation> permissions) {

    public JobGrade {
        // Negative thresholds are refused here, so Job only has to check ordering and the zero
        // start.
        if (xpRequired < 0) {
            throw new IllegalArgumentException("A grade cannot require negative experience: " + name);
        }
        if (wageCents < 0) {
            throw new IllegalArgumentException("A grade cannot pay a negative wage: " + name);
        }
        // The copy makes the grade immutable; Set.copyOf also throws on a null permission or a
        // null set.
        permissions = Set.copyOf(permissions);
    }

    public JobGrade(String name, long xpRequired, long wageCents) {
        this(name, xpRequired, wageCents, Set.of());
    }
}
