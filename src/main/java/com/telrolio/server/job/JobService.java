package com.telrolio.server.job;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.data.PlayerProfile;
import com.telrolio.server.economy.EconomyService;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player job state: the duty flag, the wage accrual, and the promotions.
 */
public final class JobService {

    /** Ticks of duty between two wages, read from the config. */
    public static long wageIntervalTicks() {
        return RpConfig.wagePeriodTicks();
    }

    /** Result of a duty change: whether it took effect, or why it did not. */
    public enum DutyResult {
        /** The duty flag flipped. */
        OK,
        /** Tried to go on duty with no job to be on duty for. */
        NO_JOB,
        /** Already in the requested state. */
        UNCHANGED
    }

    private final EconomyService economy;

    /** Players currently on duty. */
    private final Set<UUID> onDuty = ConcurrentHashMap.newKeySet();

    /** Ticks accumulated towards the next wage, per on-duty player. */
    private final Map<UUID, Long> bankedTicks = new ConcurrentHashMap<>();

    public JobService(EconomyService economy) {
        this.economy = economy;
    }

    /** The live job of a player, if any. */
    public Optional<Job> jobOf(ServerPlayer player) {
        return ModAttachments.profileOf(player).jobId().flatMap(Jobs::byId);
    }

    /** The grade a player currently holds in their job, never null if a job is set. */
    public Optional<JobGrade> gradeOf(ServerPlayer player) {
        PlayerProfile profile = ModAttachments.profileOf(player);
        return jobOf(player).map(job -> job.gradeAt(profile.xpInCurrentJob()));
    }

    /**
     * Every job permission the player currently holds at the experience of
     * their current job; empty without a job.
     */
    public Set<ResourceLocation> permissionsOf(ServerPlayer player) {
        PlayerProfile profile = ModAttachments.profileOf(player);
        return jobOf(player)
                .map(job -> job.permissionsAt(profile.xpInCurrentJob()))
                .orElseGet(Set::of);
    }

    public boolean isOnDuty(UUID player) {
        return onDuty.contains(player);
    }

    /**
     * Puts a player on or off duty. Going on duty starts a fresh wage
     * interval, so a player who starts work is paid after they have worked,
     * not after the next wage tick they happen to catch.
     */
    public DutyResult setOnDuty(ServerPlayer player, boolean duty) {
        UUID id = player.getUUID();
        // Only going on duty needs a job; going off duty always works, even after the job is gone.
        if (duty && jobOf(player).isEmpty()) {
            return DutyResult.NO_JOB;
        }
        if (duty == onDuty.contains(id)) {
            return DutyResult.UNCHANGED;
        }
        if (duty) {
            onDuty.add(id);
            // The interval restarts at zero, so toggling duty throws away any partial progress.
            bankedTicks.put(id, 0L);
        } else {
            onDuty.remove(id);
            bankedTicks.remove(id);
        }
        return DutyResult.OK;
    }

    /** Forgets a player's duty state. */
    public void clearDuty(UUID player) {
        onDuty.remove(player);
        bankedTicks.remove(player);
    }

    /** Forgets every player's duty state. */
    public void clearAllDuty() {
        onDuty.clear();
        bankedTicks.clear();
    }

    /** Assigns a job and ends duty. */
    public void setJob(ServerPlayer player, Optional<ResourceLocation> job) {
        ModAttachments.setProfile(player, ModAttachments.profileOf(player).withJob(job));
        // A job change also ends duty, so no wage is paid for the new job before the player opts
        // in.
        clearDuty(player.getUUID());
    }

    /**
     * Adds {@code amount} experience to the player's current job, promoting
     * them and announcing it in chat when this crosses a grade threshold.
     * No-op without a job. Returns the newly reached grade if one was reached.
     */
    public Optional<JobGrade> awardXp(ServerPlayer player, long amount, String reason) {
        // Zero and negative amounts are ignored; setXp is the only way to lower experience.
        if (amount <= 0L) {
            return Optional.empty();
        }
        Optional<Job> held = jobOf(player);
        if (held.isEmpty()) {
            return Optional.empty();
        }
        Job job = held.get();
        PlayerProfile profile = ModAttachments.profileOf(player);
        // Experience is kept per job, so a player keeps earlier progress after switching jobs and
        // coming back.
        long before = profile.xpIn(job.id());
        long after = before + amount;
        ModAttachments.setProfile(player, profile.withXpIn(job.id(), after));

        int gradeBefore = job.gradeIndexAt(before);
        int gradeAfter = job.gradeIndexAt(after);
        // A jump over several grades announces only the highest one reached.
        if (gradeAfter <= gradeBefore) {
            return Optional.empty();
        }
        JobGrade reached = job.grades().get(gradeAfter);
        player.sendSystemMessage(Component.literal(
                "Promotion : " + job.displayName() + " - " + reached.name() + "."));
        TelroLio.LOGGER.info("[RP][JOB] {} promoted to {} {} ({} XP, {})",
                player.getGameProfile().getName(), job.displayName(), reached.name(), after, reason);
        return Optional.of(reached);
    }

    /**
     * Sets a player's experience in their current job, clamped at zero, and
     * returns the grade it reaches. Empty without a job.
     */
    public Optional<JobGrade> setXp(ServerPlayer player, long xp) {
        return jobOf(player).map(job -> {
            ModAttachments.setProfile(player,
                    ModAttachments.profileOf(player).withXpIn(job.id(), Math.max(0L, xp)));
            // The clamp is repeated so the returned grade matches the stored value for negative
            // input.
            return job.gradeAt(Math.max(0L, xp));
        });
    }

    /**
     * Advances the wage clock by {@code elapsedTicks}. Pays each on-duty
     * player once {@link #wageIntervalTicks} have elapsed; players no longer
     * online lose their duty state.
     */
    public void tickWages(long elapsedTicks) {
        if (elapsedTicks <= 0L || onDuty.isEmpty()) {
            return;
        }
        long now = Instant.now().getEpochSecond();
        // Removing ids from the concurrent key set during the loop is allowed and does not throw.
        for (UUID id : onDuty) {
            Optional<ServerPlayer> connected = economy.online(id);
            if (connected.isEmpty()) {
                clearDuty(id);
                continue;
            }
            ServerPlayer player = connected.get();
            // merge adds elapsed ticks even if no entry exists yet, starting from elapsedTicks.
            long banked = bankedTicks.merge(id, elapsedTicks, Long::sum);
            if (banked < wageIntervalTicks()) {
                continue;
            }
            // The remainder carries over, so with a 1200-tick interval and 1300 banked, 100 ticks
            // count towards the next wage. Even if several intervals were banked, only one wage is
            // paid.
            bankedTicks.put(id, banked % wageIntervalTicks());
            payWage(player, now);
        }
    }

    private void payWage(ServerPlayer player, long epochSeconds) {
        Optional<Job> held = jobOf(player);
        if (held.isEmpty()) {
            return;
        }
        Job job = held.get();
        // The grade is read when the wage is paid, so a promotion in the same interval pays the
        // new rate.
        JobGrade grade = job.gradeAt(ModAttachments.profileOf(player).xpInCurrentJob());
        long amount = wageFor(job, grade);
        // Jobs whose wage is zero, such as the dealer and food jobs, skip both the credit and the
        // message.
        if (amount <= 0L) {
            return;
        }
        economy.credit(player, amount, "Salaire - " + job.displayName() + ", " + grade.name(), epochSeconds);
        player.sendSystemMessage(Component.literal(
                "Salaire verse : " + formatMoney(amount) + " (" + job.displayName() + ", " + grade.name() + ")."));
    }

    /**
     * The wage the job pays at {@code grade}. Police is paid the configured
     * wage whatever the grade; every other job pays the grade's wage.
     */
    public static long wageFor(Job job, JobGrade grade) {
        // For police the config overrides the per-grade wages in Jobs.
        return job.id().equals(JobIds.POLICE)
                ? RpConfig.POLICE_WAGE_CENTS.get()
                : grade.wageCents();
    }

    /** Number of players currently on duty. */
    public int onDutyCount() {
        return onDuty.size();
    }

    private static String formatMoney(long cents) {
        // Math.abs on the remainder stops a negative amount printing "-5.-50". -550 formats as
        // "-5.50", but -50 formats as "0.50".
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }
}
