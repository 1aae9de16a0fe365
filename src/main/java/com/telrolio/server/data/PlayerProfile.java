package com.telrolio.server.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Everything telrolio owes a player's character: their money, their work, their seniority.
 *
 * <p>All money is integer cents: this record must never grow a floating-point field.
 */
public record PlayerProfile(
        long balanceCents,
        Optional<ResourceLocation> jobId,
        Map<ResourceLocation, Long> jobXp,
        long firstJoinedEpochSeconds
) {

    public static final PlayerProfile EMPTY =
            new PlayerProfile(0L, Optional.empty(), Map.of(), 0L);

    public PlayerProfile {
        // Defensive copy: callers (event handlers, commands) must not be able to mutate a
        // profile after it has been handed to the game.
        jobXp = Map.copyOf(jobXp);
    }

    public static final Codec<PlayerProfile> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.optionalFieldOf("balance_cents", 0L).forGetter(PlayerProfile::balanceCents),
            ResourceLocation.CODEC.optionalFieldOf("job").forGetter(PlayerProfile::jobId),
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.LONG)
                    .optionalFieldOf("job_xp", Map.of())
                    .forGetter(PlayerProfile::jobXp),
            Codec.LONG.optionalFieldOf("first_joined", 0L).forGetter(PlayerProfile::firstJoinedEpochSeconds)
    ).apply(instance, PlayerProfile::new));

    public boolean hasJob() {
        return jobId.isPresent();
    }

    /** Seniority in a job; 0 if the player never worked it. */
    public long xpIn(ResourceLocation job) {
        // Returns 0 rather than null, so jobs never worked count the same as no XP.
        return jobXp.getOrDefault(job, 0L);
    }

    public long xpInCurrentJob() {
        // A player with no job reports 0, even if XP is stored for past jobs.
        return jobId.map(this::xpIn).orElse(0L);
    }

    // ---- value-style updates: every one returns a new record, none mutate ----

    public PlayerProfile withBalanceCents(long newBalanceCents) {
        // There is no floor here, so a negative balance is accepted and stored as given.
        return new PlayerProfile(newBalanceCents, jobId, jobXp, firstJoinedEpochSeconds);
    }

    public PlayerProfile withJob(Optional<ResourceLocation> newJobId) {
        return new PlayerProfile(balanceCents, newJobId, jobXp, firstJoinedEpochSeconds);
    }

    public PlayerProfile withXpIn(ResourceLocation job, long xp) {
        // The copy is needed because jobXp is immutable; the constructor copies it again.
        Map<ResourceLocation, Long> updated = new LinkedHashMap<>(jobXp);
        // Negative XP is clamped to 0: withXpIn(job, -5) stores 0.
        updated.put(job, Math.max(0L, xp));
        return new PlayerProfile(balanceCents, jobId, updated, firstJoinedEpochSeconds);
    }

    public PlayerProfile withFirstJoined(long epochSeconds) {
        return new PlayerProfile(balanceCents, jobId, jobXp, epochSeconds);
    }
}
