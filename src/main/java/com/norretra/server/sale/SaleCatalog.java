package com.norretra.server.sale;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The price list of the items buyers take, in cents, with each item's legality.
 * Prices are scaled by {@link #qualityMultiplierOf} and rounded to whole cents.
 */
public final class SaleCatalog {

    /** The finest and coarsest grind, in microns. */
    private static final int BEST_MICRON = 73;
    /**
     * Microns run from 73 (finest, best price) to 220 (coarsest, worst).
     */
    private static final int WORST_MICRON = 220;
    /** Paid for {@link #BEST_MICRON}, and fades linearly to this at {@link #WORST_MICRON}. */
    private static final float BEST_MICRON_MULTIPLIER = 1.6f;
    /**
     * For example, 146.5 microns is halfway, giving 1.1 times base price.
     */
    private static final float WORST_MICRON_MULTIPLIER = 0.6f;

    public enum Legality {
        LEGAL,
        ILLEGAL;

        public boolean illegal() {
            return this == ILLEGAL;
        }
    }

    /** Base price in cents of an item, and its legality. */
    public record Offer(long basePriceCents, Legality legality) {
    }

    // Built lazily on first use.
    private static volatile Map<Item, Offer> offers;

    private static Map<Item, Offer> offers() {
        // Two threads racing can each build a table; both are equal and the last write wins.
        Map<Item, Offer> table = offers;
        if (table == null) {
            table = build();
            offers = table;
        }
        return table;
    }

    private static Map<Item, Offer> build() {
        Map<Item, Offer> t = new LinkedHashMap<>();

        // Legal.
        t.put(NorreTra.CANNABIS_LEAF.get(), new Offer(4, Legality.LEGAL));
        t.put(NorreTra.CANNABIS_BRANCH.get(), new Offer(9, Legality.LEGAL));
        t.put(NorreTra.FRESH_CANNABIS_PLANT.get(), new Offer(15, Legality.LEGAL));
        t.put(NorreTra.DRY_CANNABIS_PLANT.get(), new Offer(45, Legality.LEGAL));
        t.put(NorreTra.COCO_FIBER.get(), new Offer(6, Legality.LEGAL));

        // Illegal.
        t.put(NorreTra.CANNABIS_FLOWER.get(), new Offer(120, Legality.ILLEGAL));
        t.put(NorreTra.DECARBED_FLOWER.get(), new Offer(190, Legality.ILLEGAL));
        t.put(NorreTra.CANNABIS_JOINT.get(), new Offer(260, Legality.ILLEGAL));
        t.put(NorreTra.CANNABIS_POLLEN.get(), new Offer(210, Legality.ILLEGAL));
        t.put(NorreTra.BUBBLE_HASH.get(), new Offer(420, Legality.ILLEGAL));
        t.put(NorreTra.HASH_BRICK.get(), new Offer(1900, Legality.ILLEGAL));
        t.put(NorreTra.BHO_OIL_RAW.get(), new Offer(500, Legality.ILLEGAL));
        t.put(NorreTra.SHATTER.get(), new Offer(950, Legality.ILLEGAL));
        t.put(NorreTra.CRUMBLE.get(), new Offer(880, Legality.ILLEGAL));
        t.put(NorreTra.BUDDER.get(), new Offer(1000, Legality.ILLEGAL));
        t.put(NorreTra.ROSIN.get(), new Offer(1150, Legality.ILLEGAL));
        t.put(NorreTra.CANNABIS_TEA.get(), new Offer(180, Legality.ILLEGAL));
        t.put(NorreTra.CANNABUTTER.get(), new Offer(310, Legality.ILLEGAL));
        t.put(NorreTra.CANNABIS_OIL.get(), new Offer(460, Legality.ILLEGAL));
        t.put(NorreTra.CANNABIS_SUGAR.get(), new Offer(400, Legality.ILLEGAL));
        t.put(NorreTra.SPACE_CAKE.get(), new Offer(620, Legality.ILLEGAL));
        t.put(NorreTra.SPACE_COOKIE.get(), new Offer(560, Legality.ILLEGAL));
        t.put(NorreTra.SPACE_CANDY.get(), new Offer(520, Legality.ILLEGAL));
        t.put(NorreTra.FREEZE_DRIED_SPACE_CANDY.get(), new Offer(830, Legality.ILLEGAL));

        // The copy is immutable, so callers of offers() cannot alter prices.
        return Map.copyOf(t);
    }

    /** The offer for a stack's item, or null for an empty stack or an item not bought. */
    public static Offer offerFor(ItemStack stack) {
        // Empty stacks are rejected first so air never counts as a buyable item.
        return stack.isEmpty() ? null : offers().get(stack.getItem());
    }

    public static boolean isBuyable(ItemStack stack) {
        return offerFor(stack) != null;
    }

    /** Base price scaled by quality, at least one cent; zero when not bought. */
    public static long unitPriceOf(ItemStack stack) {
        Offer offer = offerFor(stack);
        if (offer == null) {
            return 0L;
        }
        // Rounding to nearest cent, floored at 1, so a cheap item at a low multiplier still earns
        // a cent; e.g. leaf 4 at 0.6 gives 2.4, rounding to 2.
        return Math.max(1L, Math.round(offer.basePriceCents() * qualityMultiplierOf(stack)));
    }

    /** Fades the price from {@link #BEST_MICRON_MULTIPLIER} (finest) to
     *  {@link #WORST_MICRON_MULTIPLIER} (coarsest); anything outside the range clamps to its end. */
    public static float qualityMultiplierOf(ItemStack stack) {
        Integer micron = stack.get(ModDataComponents.MICRON.get());
        // Items without a grind size sell at the plain base price.
        if (micron == null) return 1.0f;

        // Clamping keeps t within 0 to 1, so the multiplier never leaves 0.6 to 1.6.
        int clamped = Math.clamp(micron, BEST_MICRON, WORST_MICRON);
        float t = (clamped - BEST_MICRON) / (float) (WORST_MICRON - BEST_MICRON);
        return BEST_MICRON_MULTIPLIER + t * (WORST_MICRON_MULTIPLIER - BEST_MICRON_MULTIPLIER);
    }

    private SaleCatalog() {
    }
}
