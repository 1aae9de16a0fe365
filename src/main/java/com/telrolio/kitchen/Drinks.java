package com.telrolio.kitchen;

import java.util.List;

/**
 * The drink taps and the canned drinks.
 */
public final class Drinks {
    /** One tap: what it pours, and its colour as RGB. */
    public record Tap(Dish dish, int colour) {}

    /**
     * Colours are packed 0xRRGGBB integers.
     */
    public static final List<Tap> TAPS = List.of(
            new Tap(Dish.SODA_ORANGE, 16749568),
            new Tap(Dish.LEMONADE, 117597),
            new Tap(Dish.COLA, 16711735),
            new Tap(Dish.COLA_ZERO, 16777215),
            new Tap(Dish.WATER, 62164));

    public static final List<Dish> CANS = List.of(
            Dish.CANETTE_SODA_ORANGE,
            Dish.CANETTE_LEMONADE,
            Dish.CANETTE_COLA,
            Dish.CANETTE_COLA_ZERO,
            Dish.CANETTE_BLUE_ENERGY,
            Dish.CANETTE_GREEN_ENERGY);

    /** Four seconds to pour a cup. */
    public static final int POUR_TICKS = 80;

    /**
     * Valid tap indexes run from 0 to count() minus one; tap throws outside that range.
     */
    public static int count() {
        return TAPS.size();
    }

    public static Tap tap(int index) {
        return TAPS.get(index);
    }

    private Drinks() {}
}
