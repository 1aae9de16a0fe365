package com.telrolio.server.police;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;
import com.telrolio.server.ServerServices;
import com.telrolio.server.world.RpDimensions;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Prison : peines, écoulement du temps et confinement en cellule.
 *
 * <p>La durée est prise dans la configuration selon le chef d'inculpation. Le prévenu est
 * téléporté en <b>cellule</b> de la prison et y reste à {@link RpConfig#CELL_RADIUS} blocs
 * au plus.</p>
 */
@EventBusSubscriber(modid = "telrolio")
public final class Prison {

    /**
     * Chefs d'inculpation et leur durée. Les minutes viennent du config, pas du code.
     */
    public enum Offence {
        REFUS("Refus d'obtemperer", RpConfig.SENTENCE_REFUS),
        VOL("Vol", RpConfig.SENTENCE_VOL),
        ARME("Port d'arme illegal", RpConfig.SENTENCE_ARME),
        STUPS("Trafic de stupefiants", RpConfig.SENTENCE_STUPS),
        AGRESSION("Agression", RpConfig.SENTENCE_AGRESSION),
        MEURTRE("Meurtre", RpConfig.SENTENCE_MEURTRE);

        public final String label;
        private final ModConfigSpec.IntValue configured;

        Offence(String label, ModConfigSpec.IntValue configured) {
            this.label = label;
            this.configured = configured;
        }

        /**
         * The value is read from config on every call, so a config reload changes sentences handed
         * down afterwards.
         */
        public int minutes() {
            return configured.get();
        }

        public long seconds() {
            // Multiplying by 60L makes the product a long. For example, 15 minutes gives 900
            // seconds.
            return minutes() * 60L;
        }
    }

    // ------------------------------------------------------------------------------------

    private static Sentences book() {
        return ServerServices.get().sentences();
    }

    /**
     * Prononce la peine. Un avocat mandaté divise la peine par le diviseur d'avocat configuré.
     */
    public static void sentence(ServerPlayer convict, Offence offence) {
        // This call uses up the lawyer even when the division leaves the time unchanged.
        long granted = ServerServices.get().sentences().applyLawyer(convict.getUUID(), offence.seconds());
        // The lawyer is detected by comparing times. If the division does not shorten the
        // sentence, no lawyer message is shown.
        boolean defended = granted < offence.seconds();
        // A new sentence is added to any time still left on an earlier one.
        book().sentence(convict.getUUID(), offence.label, granted);

        // Restraints are removed before the teleport, so the convict is not left cuffed or pinned
        // in the cell.
        Restraint.release(convict);
        sendToCell(convict);

        convict.displayClientMessage(Component.literal(offence.label + " : " + format(granted) + " de prison.")
                .withStyle(ChatFormatting.RED), false);
        if (defended) {
            // The message says "by two", but the actual divisor comes from config.
            convict.displayClientMessage(Component.literal("Votre avocat a fait diviser la peine par deux.")
                    .withStyle(ChatFormatting.GREEN), false);
        }
    }

    /** Temps restant à purger. */
    public static long secondsLeft(ServerPlayer player) {
        return book().termOf(player.getUUID())
                .map(Sentences.Term::secondsLeft)
                .orElse(0L);
    }

    public static boolean isServing(ServerPlayer player) {
        return secondsLeft(player) > 0;
    }

    // ------------------------------------------------------------------------------------
    //  Écoulement du temps + confinement en cellule
    // ------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // This runs once a second, every 20 ticks. It returns early if services are not loaded
        // yet, and it costs nothing for players who are not in prison.
        if (!(event.getEntity() instanceof ServerPlayer convict)
                || convict.tickCount % 20 != 0
                || ServerServices.peek().isEmpty()
                || !isServing(convict)) {
            return;
        }

        // The second is counted first. On the last second the convict is released and skips the
        // cell check.
        if (book().serveSecond(convict.getUUID())) {
            release(convict);
            return;
        }

        // Rappel régulier plutôt qu'à chaque seconde, pour ne pas inonder le chat.
        long left = secondsLeft(convict);
        // The reminder fires at each whole minute left, e.g. at 120 s and at 60 s.
        if (left % 60 == 0) {
            convict.sendSystemMessage(Component.literal("Prison : " + format(left) + " restants.")
                    .withStyle(ChatFormatting.RED));
        }

        keepInCell(convict);
    }

    @SubscribeEvent
    public static void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // On login, the player is put straight back in the cell; time in prison only passes while
        // the player is online.
        if (event.getEntity() instanceof ServerPlayer convict && isServing(convict)) {
            sendToCell(convict);
            convict.displayClientMessage(Component.literal("Il vous reste "
                    + format(secondsLeft(convict)) + " a purger.").withStyle(ChatFormatting.RED), false);
        }
    }

    /** Rapatrie le prisonnier s'il s'éloigne de la cellule ou change de monde. */
    private static void keepInCell(ServerPlayer convict) {
        ServerLevel city = convict.server.getLevel(RpDimensions.CITY);
        if (city == null) {
            return;
        }
        BlockPos cell = RpDimensions.PRISON_CELL;
        // Distances are compared squared. For example, a radius of 8 allows a squared distance of
        // up to 64 from the centre of the cell block.
        boolean lost = !convict.level().dimension().equals(city.dimension())
                || convict.distanceToSqr(cell.getX() + 0.5, cell.getY(), cell.getZ() + 0.5)
                        > Sentences.cellRadius() * Sentences.cellRadius();
        if (lost) {
            sendToCell(convict);
            convict.displayClientMessage(Component.literal("Retour en cellule.")
                    .withStyle(ChatFormatting.RED), true);
        }
    }

    private static void sendToCell(ServerPlayer convict) {
        ServerLevel city = convict.server.getLevel(RpDimensions.CITY);
        // Without the city dimension the convict stays where they are, but the sentence keeps
        // running.
        if (city == null) {
            TelroLio.LOGGER.warn("[RP] Peine prononcee sans dimension city : prisonnier laisse sur place.");
            return;
        }
        BlockPos cell = RpDimensions.PRISON_CELL;
        // Centré sur le bloc annoncé, pour que le rayon de cellule corresponde à l'emprise.
        convict.teleportTo(city, cell.getX() + 0.5, cell.getY(), cell.getZ() + 0.5,
                -176.2f, 0f);
    }

    /** Fin de peine : on libère et on redonne la sortie au joueur. */
    public static void release(ServerPlayer convict) {
        // The sentence is cleared before the teleport, so the next tick no longer treats the
        // player as a prisoner.
        book().pardon(convict.getUUID());
        ServerLevel city = convict.server.getLevel(RpDimensions.CITY);
        if (city != null) {
            BlockPos out = RpDimensions.PRISON_EXIT;
            convict.teleportTo(city, out.getX() + 0.5, out.getY(), out.getZ() + 0.5, 87.9f, 0f);
        }
        convict.displayClientMessage(Component.literal("Vous avez purge votre peine.")
                .withStyle(ChatFormatting.GREEN), false);
    }

    // ------------------------------------------------------------------------------------

    /** Durée lisible, ex. « 12 min 4 s ». */
    public static String format(long seconds) {
        // For example, 724 s gives "12 min 4 s", while 45 s gives just "45 s".
        long m = seconds / 60;
        long s = seconds % 60;
        return m > 0 ? m + " min " + s + " s" : s + " s";
    }

    private Prison() {}
}
