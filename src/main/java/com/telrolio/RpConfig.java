/*
 * Declares every RP setting on one shared builder inside a static initializer, then freezes them
 * into SPEC. Each group is opened with push and closed with pop, so keys land under sections such
 * as peines, entraves, justice, police, banque, telephone, boutiques and hopital. The public value
 * fields are read at run time through get(), and the two helpers turn read values into ticks and
 * seconds.
 */
package com.telrolio;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Les réglages de la partie RP : peines, entraves, tarifs de la mairie,
 * paye de la police, banque, téléphone, boutiques et hôpital.
 *
 * Les peines sont comptées en minutes de temps de jeu, qui ne court que
 * joueur connecté.
 */
public final class RpConfig {

    /**
     * Every define call below goes through this builder, and its section stack is what push and
     * pop change; all of it happens in the static block before SPEC is built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // === Peines des délits ===

    public static final ModConfigSpec.IntValue SENTENCE_REFUS;
    public static final ModConfigSpec.IntValue SENTENCE_VOL;
    public static final ModConfigSpec.IntValue SENTENCE_ARME;
    public static final ModConfigSpec.IntValue SENTENCE_STUPS;
    public static final ModConfigSpec.IntValue SENTENCE_AGRESSION;
    public static final ModConfigSpec.IntValue SENTENCE_MEURTRE;

    /**
     * A double rather than an int, so the zone can have a fractional radius, from 1 to 256 blocks.
     */
    public static final ModConfigSpec.DoubleValue CELL_RADIUS;

    // === Durées d'entraves (secondes) ===

    public static final ModConfigSpec.IntValue TASER_SECONDS;
    public static final ModConfigSpec.IntValue SERFLEX_SECONDS;

    // === Tarifs de la mairie (centimes) ===

    public static final ModConfigSpec.LongValue LAWYER_FEE_CENTS;
    public static final ModConfigSpec.IntValue LAWYER_DIVISOR;
    public static final ModConfigSpec.LongValue LICENCE_FEE_CENTS;
    public static final ModConfigSpec.IntValue LICENCE_DAYS;

    public static final ModConfigSpec.LongValue POLICE_WAGE_CENTS;
    public static final ModConfigSpec.IntValue WAGE_PERIOD_MINUTES;

    public static final ModConfigSpec.IntValue BANK_RATE_PERCENT;
    public static final ModConfigSpec.IntValue BANK_PERIOD_DAYS;

    public static final ModConfigSpec.IntValue RING_SECONDS;
    public static final ModConfigSpec.IntValue COMA_SECONDS;

    // Ce que le proprietaire accepte de perdre ou de gagner sur la vente.
    // Reglable sans toucher aux prix eux-memes.
    public static final ModConfigSpec.IntValue SHOP_BUY_PERCENT;
    public static final ModConfigSpec.IntValue SHOP_SELL_PERCENT;
    public static final ModConfigSpec.IntValue BUYER_PERCENT;
    // Cle = id de boutique ("forge"), valeur = pourcentage.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SHOP_ADJUSTMENTS;

    public static final ModConfigSpec SPEC;

    /** Durée d'une période de service, en ticks. */
    public static long wagePeriodTicks() {
        // Minutes times 60 seconds times 20 ticks per second, in long arithmetic through the L
        // suffixes; the default 12 minutes gives 14400 ticks.
        return WAGE_PERIOD_MINUTES.get() * 60L * 20L;
    }

    public static long licenceValidSeconds() {
        // Real days to seconds: the default 7 days gives 604800 seconds, and the 24L keeps the
        // product in long.
        return LICENCE_DAYS.get() * 24L * 3600L;
    }

    static {
        // Opens the peines section, so every key until the matching pop lands under it.
        BUILDER.comment("Le bareme des peines, en minutes de temps de jeu.",
                "Le temps ne court que connecte : deconnecter ne purge rien.").push("peines");

        // Each sentence allows 0 to 1440 minutes, so at most one day of connected play.
        SENTENCE_REFUS = BUILDER.defineInRange("refus_d_obtemperer", 2, 0, 1440);
        SENTENCE_VOL = BUILDER.defineInRange("vol", 5, 0, 1440);
        SENTENCE_ARME = BUILDER.defineInRange("port_d_arme_illegal", 8, 0, 1440);
        SENTENCE_STUPS = BUILDER.defineInRange("trafic_de_stupefiants", 10, 0, 1440);
        SENTENCE_AGRESSION = BUILDER.defineInRange("agression", 12, 0, 1440);
        SENTENCE_MEURTRE = BUILDER.defineInRange("meurtre", 20, 0, 1440);

        CELL_RADIUS = BUILDER.comment("Rayon, en blocs, dans lequel un detenu peut circuler.")
                .defineInRange("rayon_cellule", 25.0, 1.0, 256.0);

        // Each section is closed before the next push; a missing pop would nest the following keys
        // inside this section.
        BUILDER.pop();
        BUILDER.comment("Combien de temps une entrave tient, en secondes.").push("entraves");

        TASER_SECONDS = BUILDER.defineInRange("taser", 5, 1, 300);
        SERFLEX_SECONDS = BUILDER.defineInRange("serflex", 180, 1, 3600);

        BUILDER.pop();
        BUILDER.comment("Les tarifs de la mairie, en centimes (100 = 1 unite de monnaie).").push("justice");

        // Fees are longs in cents with no cap short of Long.MAX_VALUE; the default 1500000 cents
        // is 15000 units.
        LAWYER_FEE_CENTS = BUILDER.comment("Honoraires d'avocat, payes d'avance.")
                .defineInRange("honoraires_avocat", 1500000L, 0L, Long.MAX_VALUE);
        // The lower bound of 1 rules out a zero divisor; the default is 2.
        LAWYER_DIVISOR = BUILDER.comment("Par combien l'avocat divise la prochaine peine.")
                .defineInRange("diviseur_avocat", 2, 1, 100);
        LICENCE_FEE_CENTS = BUILDER.comment("Prix d'une licence de production.")
                .defineInRange("prix_licence", 4000000L, 0L, Long.MAX_VALUE);
        LICENCE_DAYS = BUILDER.comment("Duree de validite d'une licence, en jours reels.")
                .defineInRange("validite_licence_jours", 7, 1, 3650);

        BUILDER.pop();
        BUILDER.comment("Le seul metier qui touche une paye : il n'a rien a vendre.").push("police");

        // The default 66700 cents is 667 units per period, which is 12 minutes by default.
        POLICE_WAGE_CENTS = BUILDER.comment("Paye d'une periode de service, en centimes.")
                .defineInRange("salaire_par_periode", 66700L, 0L, Long.MAX_VALUE);
        WAGE_PERIOD_MINUTES = BUILDER.comment("Duree d'une periode de service, en minutes.")
                .defineInRange("duree_periode_minutes", 12, 1, 600);

        BUILDER.pop();
        BUILDER.comment("L'epargne. Rien ne tique : les interets sont calcules quand on y touche.").push("banque");

        BANK_RATE_PERCENT = BUILDER.comment("Interet par periode, en pourcent. Compose.")
                .defineInRange("taux_pourcent", 5, 0, 100);
        BANK_PERIOD_DAYS = BUILDER.comment("Longueur d'une periode, en jours de jeu (Minecraft).")
                .defineInRange("periode_jours", 30, 1, 3650);

        BUILDER.pop();

        BUILDER.push("telephone");
        RING_SECONDS = BUILDER.comment("Combien de temps un telephone sonne avant l'appel manque.")
                .defineInRange("duree_sonnerie", 10, 3, 120);
        BUILDER.pop();

        BUILDER.comment(
                "Le pouce du proprietaire sur la balance.",
                "Nos prix restent la reference : ceci est un pourcentage applique au",
                "comptoir, pas une reecriture des tarifs.",
                "100 = nos prix. 120 = un cinquieme plus cher. 80 = un cinquieme moins cher."
        ).push("boutiques");

        // Shop percentages accept 10 to 1000, so a counter price ranges from a tenth to ten times
        // the listed price.
        SHOP_BUY_PERCENT = BUILDER.comment("Ce que le joueur paie en boutique.")
                .defineInRange("prix_achat_pourcent", 100, 10, 1000);
        // Plafonné à buy_percent : une boutique qui rachète plus cher qu'elle ne
        // vend, c'est une planche à billets.
        SHOP_SELL_PERCENT = BUILDER.comment(
                "Ce que la boutique paie au joueur.",
                "Ne peut pas depasser prix_achat_pourcent : une boutique qui paie plus",
                "cher qu'elle ne vend est une planche a billets. Au-dela, la valeur est",
                "ramenee et un avertissement est ecrit dans le log."
        ).defineInRange("prix_revente_pourcent", 100, 10, 1000);
        // Same 10 to 1000 range as the shop percentages, but a separate setting for buyers at the
        // door.
        BUYER_PERCENT = BUILDER.comment("Ce que les acheteurs a la porte paient - le trafic.")
                .defineInRange("vente_aux_acheteurs_pourcent", 100, 10, 1000);

        // Defaults to an empty list, and the validator only checks that each entry is a String, so
        // the identifier=percent form is not checked here.
        SHOP_ADJUSTMENTS = BUILDER.comment(
                "Reglages boutique par boutique, sous la forme \"identifiant=pourcent\".",
                "Remplace le pourcentage global pour cette boutique seulement.",
                "Exemple : [\"forge=120\", \"culture=90\"]",
                "Les identifiants sont ceux de /canna shop."
        ).defineList("ajustements_par_boutique", List.of(), line -> line instanceof String);

        BUILDER.pop();
        BUILDER.comment("Le reveil apres la mort, a l'hopital.").push("hopital");

        // The default of 0 leaves the coma off; it can be raised to 600 seconds.
        COMA_SECONDS = BUILDER.comment(
                "Secondes de coma au reveil : le joueur se releve aveugle et lent.",
                "0 desactive le coma - on repart d'aplomb, comme aujourd'hui."
        ).defineInRange("duree_coma", 0, 0, 600);

        BUILDER.pop();

        // Built last, because every define above must already have run; this is the only
        // assignment of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * The private constructor leaves only the static members to use.
     */
    private RpConfig() {
    }
}
