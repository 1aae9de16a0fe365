package com.telrolio.job;

import com.telrolio.server.data.ModAttachments;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The jobs the mod ships.
 *
 * <ul>
 *   <li>{@link #CUISINIER}</li>
 *   <li>{@link #KEBABIER}</li>
 *   <li>{@link #FRIED_CHICKEN}</li>
 *   <li>{@link #CRAFTY_CROUSTY}</li>
 *   <li>{@link #BARISTA}</li>
 *   <li>{@link #PIZZAIOLO}</li>
 * </ul>
 */
public final class RpJobs {
    /**
     * These ids are the job keys compared in holds; renaming one changes which stored profiles
     * match it.
     */
    public static final ResourceLocation CUISINIER = ResourceLocation.fromNamespaceAndPath("telrolio", "cuisinier");
    public static final ResourceLocation KEBABIER = ResourceLocation.fromNamespaceAndPath("telrolio", "kebabier");
    public static final ResourceLocation FRIED_CHICKEN = ResourceLocation.fromNamespaceAndPath("telrolio", "fried_chicken");
    public static final ResourceLocation CRAFTY_CROUSTY = ResourceLocation.fromNamespaceAndPath("telrolio", "crafty_crousty");
    public static final ResourceLocation BARISTA = ResourceLocation.fromNamespaceAndPath("telrolio", "barista");
    public static final ResourceLocation PIZZAIOLO = ResourceLocation.fromNamespaceAndPath("telrolio", "pizzaiolo");

    /** Does the player hold this job, according to his profile. */
    public static boolean holds(Player player, ResourceLocation job) {
        // An empty job id never matches, so a player with no job holds none of these.
        return ModAttachments.profileOf(player).jobId().filter(job::equals).isPresent();
    }

    private RpJobs() {
    }
}
