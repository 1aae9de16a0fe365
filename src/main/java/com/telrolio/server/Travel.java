package com.telrolio.server;

import com.telrolio.TelroLio;
import com.telrolio.server.city.JobManager;
import com.telrolio.server.plot.Plot;
import com.telrolio.server.plot.PlotGrid;
import com.telrolio.server.world.CityStation;
import com.telrolio.server.world.RpDimensions;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Voyage rapide : garde la destination choisie par chaque joueur,
 * execute le depart (parcelle, centre-ville, gare ou poste de travail)
 * et remet la carte de voyage a chaque depart reussi. La destination
 * « travail » n'est offerte que si le metier du joueur a une dimension.
 */
public final class Travel {

    /** Les trois chemins du voyage rapide. */
    public enum Destination {
        HOME("screen.telrolio.ticket.home"),
        CITY("screen.telrolio.ticket.city"),
        WORK("screen.telrolio.ticket.work");

        private final String labelKey;

        Destination(String labelKey) {
            this.labelKey = labelKey;
        }

        /** Libelle traduit. */
        public Component label() {
            return Component.translatable(labelKey);
        }
    }

    /** Destinations en attente, par joueur. */
    private static final Map<UUID, Destination> PENDING = new ConcurrentHashMap<>();

    /** Memorise la destination choisie par ce joueur. */
    public static void choose(ServerPlayer player, Destination destination) {
        PENDING.put(player.getUUID(), destination);
    }

    /** La destination en attente, le cas echeant. */
    public static Optional<Destination> chosen(ServerPlayer player) {
        return Optional.ofNullable(PENDING.get(player.getUUID()));
    }

    /** Retire et rend la destination choisie. */
    public static Optional<Destination> punch(ServerPlayer player) {
        return Optional.ofNullable(PENDING.remove(player.getUUID()));
    }

    /** Les destinations offertes ici et maintenant (celle ou le joueur
     *  se trouve n'en fait pas partie). */
    public static List<Destination> available(ServerPlayer player) {
        List<Destination> out = new ArrayList<>();
        for (Destination destination : Destination.values()) {
            // here is recomputed on every pass through the loop, but it depends only on the
            // player, so all three passes give the same value. It is null outside the city, the
            // plot world and the job dimension, so then no destination is excluded.
            Destination here = here(player);
            if (destination == here) continue;
            if (destination == Destination.WORK && !hasWorkplace(player)) continue;
            out.add(destination);
        }
        return out;
    }

    /** Ou se trouve deja le joueur, dans les termes du voyage rapide. */
    private static Destination here(ServerPlayer player) {
        if (RpDimensions.isCity(player.level())) return Destination.CITY;
        if (RpDimensions.isPlotWorld(player.level())) return Destination.HOME;
        // Job dimensions are only recognised through the player's current job, so a player
        // standing in another job's dimension gets null here and sees WORK offered.
        return workplaceOf(player)
                .filter(key -> player.level().dimension().equals(key))
                .map(key -> Destination.WORK)
                .orElse(null);
    }

    /** Exerce-t-il un metier dont le poste est une dimension ? */
    private static boolean hasWorkplace(ServerPlayer player) {
        return workplaceOf(player).isPresent();
    }

    /** La dimension du poste de ce joueur, si son metier en a une. */
    private static Optional<ResourceKey<Level>> workplaceOf(ServerPlayer player) {
        JobManager.Job job = JobManager.getPlayerJob(player);
        if (job == JobManager.Job.UNEMPLOYED) return Optional.empty();
        return JobManager.getJobDimensionKey(job)
                .map(id -> ResourceKey.create(Registries.DIMENSION,
                        ResourceLocation.parse(id)));
    }

    /** Issue d'un voyage rapide. */
    public enum Result {
        DEPARTED, REFUSED, UNAVAILABLE
    }

    /**
     * Execute un voyage rapide vers la destination donnee.
     */
    public static Result go(ServerPlayer player, Destination destination, Consumer<Component> say) {
        // The switch covers every Destination, so adding a constant without a case is a compile
        // error rather than a silent fallthrough.
        Result result = switch (destination) {
            case HOME -> home(player, say);
            case CITY -> city(player, say);
            case WORK -> work(player, say);
        };
        // Tout depart reussi remet la carte de voyage.
        if (result == Result.DEPARTED) giveCard(player);
        return result;
    }

    /** Le joueur detient-il deja la carte de voyage ? */
    public static boolean hasCard(ServerPlayer player) {
        return player.getInventory().contains(
                stack -> stack.is(TelroLio.TRAVEL_CARD.get()));
    }

    /** Remet la carte de voyage, sauf si le joueur l'a deja
     *  (jamais deux). True si remise. */
    public static boolean giveCard(ServerPlayer player) {
        // The card is never duplicated: if any stack in the inventory already holds one, nothing
        // is given and false is returned.
        if (hasCard(player)) return false;
        ItemStack card = new ItemStack(TelroLio.TRAVEL_CARD.get());
        // When the inventory is full, the card is dropped at the player's feet, so true means
        // "handed out", not "in the inventory".
        if (!player.getInventory().add(card)) player.drop(card, false);
        return true;
    }

    /** Vers sa parcelle (reservee au besoin), au centre, a y = -59. */
    public static Result home(ServerPlayer player, Consumer<Component> say) {
        ServerLevel home = player.server.getLevel(RpDimensions.HOME);
        if (home == null) {
            say.accept(fail("La dimension des parcelles n'est pas chargee sur ce serveur."));
            return Result.UNAVAILABLE;
        }
        // claimFor runs before the teleport and is given the current epoch second, so a player
        // with no plot gets one claimed even if the trip later goes wrong.
        Plot plot = ServerServices.get().plots()
                .claimFor(player.getUUID(), Instant.now().getEpochSecond());
        BlockPos target = PlotGrid.centreOf(plot.index(), -59);
        // Adding 0.5 to X and Z lands the player in the middle of the block rather than on its
        // corner, and the head direction is kept.
        player.teleportTo(home, target.getX() + 0.5, target.getY(),
                target.getZ() + 0.5, player.getYRot(), player.getXRot());
        say.accept(Component.literal("Parcelle " + plot.index() + "."));
        return Result.DEPARTED;
    }

    /** Vers une gare de la ville : sur sa plateforme. */
    public static Result station(ServerPlayer player, CityStation station, Consumer<Component> say) {
        ServerLevel city = player.server.getLevel(RpDimensions.CITY);
        if (city == null) {
            say.accept(fail("La dimension du centre-ville n'est pas chargee sur ce serveur."));
            return Result.UNAVAILABLE;
        }
        BlockPos platform = station.platform();
        player.teleportTo(city, platform.getX() + 0.5, platform.getY(),
                platform.getZ() + 0.5, station.yaw(), 0f);
        say.accept(station.label());
        // This path does not go through go(), so it hands out the card itself.
        giveCard(player);
        return Result.DEPARTED;
    }

    /** Au centre-ville, sur son point d'arrivee. */
    public static Result city(ServerPlayer player, Consumer<Component> say) {
        ServerLevel city = player.server.getLevel(RpDimensions.CITY);
        if (city == null) {
            say.accept(fail("La dimension du centre-ville n'est pas chargee sur ce serveur."));
            return Result.UNAVAILABLE;
        }
        BlockPos spawn = RpDimensions.CITY_SPAWN;
        // The arrival facing is fixed at yaw 90.7 and pitch 0, whatever way the player was
        // looking.
        player.teleportTo(city, spawn.getX() + 0.5, spawn.getY(),
                spawn.getZ() + 0.5, 90.7f, 0f);
        say.accept(Component.literal("Centre-ville."));
        return Result.DEPARTED;
    }

    /** A son poste : la dimension du metier, au-dessus de la plateforme. */
    public static Result work(ServerPlayer player, Consumer<Component> say) {
        JobManager.Job job = JobManager.getPlayerJob(player);
        if (job == JobManager.Job.UNEMPLOYED) {
            say.accept(fail("Il faut d'abord choisir un metier."));
            return Result.REFUSED;
        }
        Optional<String> dimensionKey = JobManager.getJobDimensionKey(job);
        if (dimensionKey.isEmpty()) {
            say.accept(fail("Ce metier se travaille en ville."));
            return Result.REFUSED;
        }
        // A job is refused when it has no dimension key, and UNAVAILABLE is only returned when the
        // key is valid but its level is not loaded.
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(dimensionKey.get()));
        ServerLevel target = player.server.getLevel(key);
        if (target == null) {
            say.accept(fail("La dimension de travail n'est pas chargee sur ce serveur."));
            return Result.UNAVAILABLE;
        }
        // Y 65 is one block above the platform laid at y 64 around (0, 0) in the job dimensions.
        player.teleportTo(target, 0.5, 65.0, 0.5, player.getYRot(), player.getXRot());
        say.accept(Component.literal("Au travail."));
        return Result.DEPARTED;
    }

    private static Component fail(String text) {
        return Component.literal(text).withStyle(ChatFormatting.RED);
    }

    private Travel() {}
}
