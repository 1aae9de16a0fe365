/*
 * Describes machines that turn a set of laid-out ingredients into one output after a fixed number
 * of ticks; DOUGH_MIXER makes PATE from LEVURE and FARINE in 160 ticks. A caller sizes its slots
 * from inputSlots, filters what may be laid with accepts, and finds the recipe to run with
 * recipeFor.
 */
package com.telrolio.kitchen;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public enum MixingMachine {

    DOUGH_MIXER(List.of(Recipe.of(List.of(Ingredient.LEVURE, Ingredient.FARINE), Ingredient.PATE, 160)));

    public record Recipe(List<Ingredient> inputs, Ingredient output, int ticks) {

        public static Recipe of(List<Ingredient> inputs, Ingredient output, int ticks) {
            // Copies the inputs into an unmodifiable list.
            return new Recipe(List.copyOf(inputs), output, ticks);
        }

        boolean matches(EnumSet<Ingredient> laid) {
            // Compares as sets, so order does not matter and repeats collapse: LEVURE, LEVURE,
            // FARINE matches the two-input dough recipe. The size check rejects any extra distinct
            // ingredient.
            return laid.size() == inputs.size() && laid.containsAll(inputs);
        }

        public ItemStack result() {
            return new ItemStack(KitchenItems.item(output));
        }
    }

    private final List<Recipe> recipes;

    MixingMachine(List<Recipe> recipes) {
        this.recipes = recipes;
    }

    public List<Recipe> recipes() {
        return recipes;
    }

    public int inputSlots() {
        // Uses the largest recipe input count, which is 2 for DOUGH_MIXER, or 1 when there are no
        // recipes.
        return recipes.stream().mapToInt(r -> r.inputs().size()).max().orElse(1);
    }

    public Optional<Recipe> recipeFor(List<Ingredient> present) {
        // EnumSet.copyOf throws on an empty collection because it has no element to take the type
        // from. The empty case is therefore built separately, and it matches no recipe that has
        // inputs.
        EnumSet<Ingredient> laid = present.isEmpty() ? EnumSet.noneOf(Ingredient.class) : EnumSet.copyOf(present);
        return recipes.stream().filter(r -> r.matches(laid)).findFirst();
    }

    public boolean accepts(Ingredient ingredient) {
        return recipes.stream().anyMatch(r -> r.inputs().contains(ingredient));
    }
}
