package com.telrolio.shop;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Le prix reellement propose dans les boutiques.
 *
 * <p>Les prix officiels sont mis a l'echelle par un pourcentage : celui de la
 * configuration, ou celui propre a la boutique s'il est regle dans
 * l'ajustement par boutique.</p>
 */
public final class Prices {

    /** Pourcentages propres a une boutique, lus une seule fois. */
    private static Map<String, Integer> perShop;

    private static boolean warned;

    /** Ce que la boutique vous facture, sur la base du tarif officiel. */
    public static long buy(ResourceLocation shopId, long officialCents) {
        // The shop's own percentage takes precedence over SHOP_BUY_PERCENT.
        return scale(officialCents, percentFor(shopId, RpConfig.SHOP_BUY_PERCENT.get()));
    }

    /** Ce que la boutique vous paie, sur la base du tarif officiel. */
    public static long sell(ResourceLocation shopId, long officialCents) {
        // The global sell percentage is capped at the buy percentage before the shop override is
        // looked up. A per-shop value therefore replaces the cap rather than being bounded by it.
        int buy = RpConfig.SHOP_BUY_PERCENT.get();
        int sell = RpConfig.SHOP_SELL_PERCENT.get();
        if (sell > buy) {
            // The warning is logged once, until forget() is called.
            if (!warned) {
                warned = true;
                TelroLio.LOGGER.warn("[RP][PRIX] prix_revente_pourcent ({}) depasse prix_achat_pourcent ({}) : "
                        + "ramene a {} pour ne pas creer de planche a billets.", sell, buy, buy);
            }
            sell = buy;
        }
        return scale(officialCents, percentFor(shopId, sell));
    }

    /**
     * Une copie de la boutique aux prix reellement pratiques.
     */
    public static Shop priced(ResourceLocation shopId, Shop shop) {
        List<Shop.Section> sections = shop.sections().stream()
                .map(section -> new Shop.Section(section.name(), section.offers().stream()
                        .map(offer -> new Offer(offer.item(),
                                buy(shopId, offer.buyCents()),
                                sell(shopId, offer.sellCents()),
                                offer.components()))
                        .toList()))
                .toList();
        // The title, receipt and stocked flags are carried over unchanged, and only the prices are
        // scaled. Building the new Shop re-runs the Offer and Shop checks. Scaling can therefore
        // throw if it pushes sell above buy.
        return new Shop(shop.title(), shop.receipt(), shop.stocked(), sections);
    }

    /** Le prix mis a l'echelle du pourcentage des acheteurs. */
    public static long fromBuyer(long buyPriceCents) {
        return scale(buyPriceCents, RpConfig.BUYER_PERCENT.get());
    }

    /**
     * Un prix positif ne descend jamais a zero.
     */
    private static long scale(long officialCents, int percent) {
        // Zero or negative prices pass through unchanged, so a 0 price keeps meaning that
        // direction is closed.
        if (officialCents <= 0 || percent == 100) {
            return officialCents;
        }
        // The division is integer division rounded down with a floor of 1. For example, 150 cents
        // at 50% gives 75, and 1 cent at 10% gives 1, not 0. A very large price multiplied by the
        // percentage can overflow a long.
        return Math.max(1, officialCents * percent / 100);
    }

    /**
     * Le pourcentage propre a la boutique, cherche par chemin puis par
     * identifiant complet ; sinon le pourcentage par defaut.
     */
    private static int percentFor(ResourceLocation shopId, int fallback) {
        if (shopId == null) {
            return fallback;
        }
        // The path, for example "bakery", is checked before the full id "ns:bakery", so the bare
        // path wins on a clash.
        Integer own = table().get(shopId.getPath().toLowerCase(Locale.ROOT));
        if (own == null) {
            own = table().get(shopId.toString().toLowerCase(Locale.ROOT));
        }
        return own == null ? fallback : own;
    }

    private static Map<String, Integer> table() {
        // The table is parsed lazily on first use and cached until forget() is called.
        if (perShop == null) {
            perShop = parse();
        }
        return perShop;
    }

    private static Map<String, Integer> parse() {
        Map<String, Integer> parsed = new HashMap<>();
        for (String line : RpConfig.SHOP_ADJUSTMENTS.get()) {
            // The line is split at the first "=", so "a=b=c" reads as key "a" and value "b=c",
            // which then fails to parse.
            String[] halves = String.valueOf(line).split("=", 2);
            if (halves.length != 2) {
                TelroLio.LOGGER.warn("[RP][PRIX] ligne ignoree (attendu boutique=pourcent) : {}", line);
                continue;
            }
            try {
                int percent = Integer.parseInt(halves[1].strip());
                // Values outside 10 to 1000 inclusive are skipped with a warning.
                if (percent < 10 || percent > 1000) {
                    TelroLio.LOGGER.warn("[RP][PRIX] pourcentage hors bornes 10-1000, ignore : {}", line);
                    continue;
                }
                // Keys are trimmed and lowercased to match the lookup in percentFor. A repeated
                // key keeps the last value.
                parsed.put(halves[0].strip().toLowerCase(Locale.ROOT), percent);
            } catch (NumberFormatException notANumber) {
                TelroLio.LOGGER.warn("[RP][PRIX] pourcentage illisible, ligne ignoree : {}", line);
            }
        }
        return parsed;
    }

    /** Oublie le parsing, pour le prochain reglage des prix. */
    public static void forget() {
        perShop = null;
        warned = false;
    }

    private Prices() {
    }
}
