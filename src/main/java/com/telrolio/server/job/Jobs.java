/*
 * Builds each job ladder once as a static constant and stores it through register in an
 * insertion-ordered map, which all, byId and byName then read. Static initializers run top to
 * bottom, so REGISTRY must be declared before the first register call, or it would still be null
 * when POLICE is built. The Job constructor rejects an empty ladder, a first grade above zero XP
 * and any non-ascending threshold, so a bad ladder here fails class initialization.
 */
package com.telrolio.server.job;

import com.telrolio.job.RpJobs;
import com.telrolio.server.permission.Permissions;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Registry of the roleplay jobs, kept in registration order.
 */
public final class Jobs {

    private static final Map<ResourceLocation, Job> REGISTRY = new LinkedHashMap<>();

    /** Flat police wage, the same for every grade: 667.00. */
    private static final long POLICE_WAGE_CENTS = 667_00L;

    /**
     * Permissions accumulate: an Agent at 500 XP holds SEARCH, and so does every higher grade,
     * because permissionsAt unions all reached grades. JobService.wageFor pays police from the
     * config, so these grade wages are not the amount credited.
     */
    public static final Job POLICE = register(Job.builder(JobIds.POLICE, "Police")
            .grade("Stagiaire", 0L, POLICE_WAGE_CENTS)
            .grade("Agent", 500L, POLICE_WAGE_CENTS, Permissions.SEARCH)
            .grade("Officier", 2_000L, POLICE_WAGE_CENTS)
            .grade("Commandant", 6_000L, POLICE_WAGE_CENTS)
            .build());

    public static final Job WORKER = register(Job.builder(JobIds.WORKER, "Ouvrier")
            .grade("Apprenti", 0L, 300L)
            .grade("Cultivateur", 700L, 600L)
            .grade("Maitre cultivateur", 2_800L, 1_100L)
            .build());

    /**
     * A single-grade ladder keeps the player at index 0 whatever their XP, and nextGradeAt is
     * always empty.
     */
    public static final Job MINEUR = register(Job.builder(JobIds.MINEUR, "Mineur")
            .grade("Apprenti", 0L, 400L)
            .build());

    public static final Job BUCHERON = register(Job.builder(JobIds.BUCHERON, "Bûcheron")
            .grade("Apprenti", 0L, 400L)
            .build());

    public static final Job MASON = register(Job.builder(JobIds.MASON, "Maçon")
            .grade("Apprenti", 0L, 400L)
            .build());

    /**
     * Every Dealer grade pays zero, so payWage returns before crediting. TRADE_ILLEGAL sits on the
     * first grade and is therefore held at any XP.
     */
    public static final Job DEALER = register(Job.builder(JobIds.DEALER, "Dealer")
            .grade("Guetteur", 0L, 0L, Permissions.TRADE_ILLEGAL)
            .grade("Revendeur", 600L, 0L)
            .grade("Grossiste", 2_500L, 0L)
            .grade("Baron", 7_000L, 0L)
            .build());

    // The food jobs: three grades each, no wage.

    public static final Job CUISINIER = register(Job.builder(RpJobs.CUISINIER, "Cuisinier")
            .grade("Commis", 0L, 0L).grade("Cuisinier", 800L, 0L).grade("Chef", 3_000L, 0L).build());
    public static final Job KEBABIER = register(Job.builder(RpJobs.KEBABIER, "Kebabier")
            .grade("Commis", 0L, 0L).grade("Kebabier", 800L, 0L).grade("Patron", 3_000L, 0L).build());
    public static final Job FRIED_CHICKEN = register(Job.builder(RpJobs.FRIED_CHICKEN, "Fried chicken")
            .grade("Commis", 0L, 0L).grade("Cuisinier", 800L, 0L).grade("Patron", 3_000L, 0L).build());
    public static final Job CRAFTY_CROUSTY = register(Job.builder(RpJobs.CRAFTY_CROUSTY, "Crafty Crousty")
            .grade("Commis", 0L, 0L).grade("Cuisinier", 800L, 0L).grade("Patron", 3_000L, 0L).build());
    public static final Job BARISTA = register(Job.builder(RpJobs.BARISTA, "Barista")
            .grade("Commis", 0L, 0L).grade("Barista", 800L, 0L).grade("Patron", 3_000L, 0L).build());
    public static final Job PIZZAIOLO = register(Job.builder(RpJobs.PIZZAIOLO, "Pizzaiolo")
            .grade("Commis", 0L, 0L).grade("Pizzaiolo", 800L, 0L).grade("Patron", 3_000L, 0L).build());

    /**
     * Throws on a duplicate id instead of silently replacing the earlier job, so two constants
     * sharing an id fail class initialization.
     */
    private static Job register(Job job) {
        Job clash = REGISTRY.put(job.id(), job);
        if (clash != null) {
            throw new IllegalStateException("Two jobs registered under " + job.id());
        }
        return job;
    }

    /**
     * Returns empty for an unregistered id, such as a stale job id stored in a player profile.
     */
    public static Optional<Job> byId(ResourceLocation id) {
        return Optional.ofNullable(REGISTRY.get(id));
    }

    /** Resolves a job by full id, or by path in the {@code telrolio} namespace. */
    public static Optional<Job> byName(String raw) {
        // Any colon means the string is parsed as a full id; otherwise "police" becomes
        // telrolio:police. Strings that are not valid ids resolve to empty.
        if (raw.indexOf(':') >= 0) {
            ResourceLocation parsed = ResourceLocation.tryParse(raw);
            return parsed == null ? Optional.empty() : byId(parsed);
        }
        // raw must not be null, since indexOf above would throw. For example, "dealer" becomes
        // telrolio:dealer and resolves to DEALER.
        ResourceLocation parsed = ResourceLocation.tryParse("telrolio:" + raw);
        return parsed == null ? Optional.empty() : byId(parsed);
    }

    /**
     * Values come in registration order, from POLICE first to PIZZAIOLO last.
     */
    public static Collection<Job> all() {
        return REGISTRY.values();
    }

    private Jobs() {
    }
}
