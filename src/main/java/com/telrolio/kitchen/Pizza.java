/*
 * Holds pizza data: four named menu variants of three ingredients each, the eleven ingredients
 * allowed as toppings, and bake and burn times in ticks. OIGNON is a topping but appears in no
 * menu variant.
 */
package com.telrolio.kitchen;

import java.util.List;

public final class Pizza {

    public static final List<Variant> MENU = List.of(
            Variant.of("Margharita", Ingredient.SAUCE_TOMATE, Ingredient.MOZZARELLA, Ingredient.BASILIC),
            Variant.of("Reine", Ingredient.SAUCE_TOMATE, Ingredient.JAMBON, Ingredient.CHAMPIGNON),
            Variant.of("Chevre miel", Ingredient.CREME, Ingredient.CHEVRE, Ingredient.MIEL),
            Variant.of("Chorizo", Ingredient.SAUCE_TOMATE, Ingredient.CHORIZO, Ingredient.POIVRON));

    public static final List<Ingredient> TOPPINGS = List.of(
            Ingredient.SAUCE_TOMATE, Ingredient.CREME, Ingredient.MOZZARELLA, Ingredient.BASILIC,
            Ingredient.JAMBON, Ingredient.CHAMPIGNON, Ingredient.CHEVRE, Ingredient.MIEL,
            Ingredient.CHORIZO, Ingredient.POIVRON, Ingredient.OIGNON);

    /**
     * At Minecraft's 20 ticks per second, 200 and 300 ticks are 10 and 15 seconds.
     */
    public static final int BAKE_TICKS = 200;
    public static final int BURN_TICKS = 300;

    private Pizza() {
    }
}
