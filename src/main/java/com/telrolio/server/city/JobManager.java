/*
 * Converts between a player's stored job id, kept in their profile, and a Job constant.
 * getPlayerJob reads the profile's optional id and resolves it by scanning the enum, so an absent
 * id and an unrecognised id both yield UNEMPLOYED. setPlayerJob writes UNEMPLOYED back as an empty
 * id. Each constant also carries an optional work dimension key, which getJobDimensionKey exposes,
 * and an icon item id that is parsed on demand.
 */
package com.telrolio.server.city;

import com.telrolio.job.RpJobs;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.data.PlayerProfile;
import com.telrolio.server.job.JobIds;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Job system: stores current job/metier in PlayerProfile
 */
public final class JobManager {

    /**
     * Constructor arguments are, in order: display name, description, job id, work dimension key,
     * icon item id. A null work dimension marks a job worked in the city. UNEMPLOYED has a null
     * job id, so no stored id can resolve to it by matching.
     */
    public enum Job {
        MINEUR("Mineur", "Extraire le minerai", JobIds.MINEUR, "telrolio:job_mine", "minecraft:iron_pickaxe"),
        BUCHERON("Bucheron", "Couper du bois", JobIds.BUCHERON, "telrolio:job_forest", "minecraft:iron_axe"),
        MASON("Macon", "Fabriquer du beton", JobIds.MASON, "telrolio:job_mason", "minecraft:bricks"),
        CUISINIER("Cuisinier", "Servir au fast-food", RpJobs.CUISINIER, null, "telrolio:burger"),
        KEBABIER("Kebabier", "Servir au kebab", RpJobs.KEBABIER, null, "telrolio:kebab"),
        FRIED_CHICKEN("Fried chicken", "Servir au poulet frit", RpJobs.FRIED_CHICKEN, null, "telrolio:seau_poulet"),
        CRAFTY_CROUSTY("Crafty Crousty", "Servir des plats de riz", RpJobs.CRAFTY_CROUSTY, null, "telrolio:plat_crafty"),
        BARISTA("Barista", "Servir cafes et viennoiseries", RpJobs.BARISTA, null, "telrolio:cafe"),
        PIZZAIOLO("Pizzaiolo", "Petrir, garnir, enfourner", RpJobs.PIZZAIOLO, null, "telrolio:pizza"),
        POLICE("Police", "Faire respecter la loi", JobIds.POLICE, null, "telrolio:police_radio"),
        UNEMPLOYED("Sans emploi", "Passer a l'agence pour l'emploi", null, null, "minecraft:barrier");

        public final String displayName;
        public final String description;
        public final ResourceLocation jobId;
        /** Dimension de travail ; vide = metier de comptoir (en ville). */
        private final String workDimension;
        /** Icone du metier — "mod:item". */
        private final String iconItem;

        Job(String name, String desc, ResourceLocation id, String workDimension, String iconItem) {
            this.displayName = name;
            this.description = desc;
            this.jobId = id;
            this.workDimension = workDimension;
            this.iconItem = iconItem;
        }

        /**
         * The icon string is parsed again on every call; "telrolio:burger" gives namespace
         * telrolio and path burger.
         */
        public ResourceLocation iconItem() {
            return ResourceLocation.parse(iconItem);
        }

        public Optional<String> workDimension() {
            return Optional.ofNullable(workDimension);
        }

        /** Tout metier embauchable — UNEMPLOYED exclu. */
        public static List<Job> selectable() {
            return Arrays.stream(values()).filter(j -> j != UNEMPLOYED).toList();
        }

        /**
         * This is a linear scan in declaration order and the first match wins. A null or unknown
         * location matches nothing and falls through to UNEMPLOYED.
         */
        public static Job fromResourceLocation(ResourceLocation loc) {
            for (Job j : values()) {
                if (j.jobId != null && j.jobId.equals(loc)) {
                    return j;
                }
            }
            return UNEMPLOYED;
        }
    }

    /** Récupère le job du joueur depuis son profil */
    public static Job getPlayerJob(Player player) {
        PlayerProfile profile = ModAttachments.profileOf(player);
        if (profile.jobId().isPresent()) {
            return Job.fromResourceLocation(profile.jobId().get());
        }
        return Job.UNEMPLOYED;
    }

    /** Définit le job du joueur en mettant à jour son profil */
    public static void setPlayerJob(Player player, Job job) {
        PlayerProfile profile = ModAttachments.profileOf(player);
        // UNEMPLOYED is stored as an empty id rather than a null id. getPlayerJob maps an absent
        // id back to UNEMPLOYED, so the value round-trips.
        Optional<ResourceLocation> newJobId = (job == Job.UNEMPLOYED)
            ? Optional.empty()
            : Optional.of(job.jobId);
        ModAttachments.setProfile(player, profile.withJob(newJobId));
    }

    /** Returns the farm dimension key for a given job */
    public static Optional<String> getJobDimensionKey(Job job) {
        return job.workDimension();
    }

    private JobManager() {}
}
