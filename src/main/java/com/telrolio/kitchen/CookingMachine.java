package com.telrolio.kitchen;

import com.telrolio.registry.RpComponents;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * The automated machines — six of them: drop the raw input in and the cooked
 * ingredient or dish comes out after a fixed time.
 *
 * Each machine is a table of {@link Recipe}s, keyed by the raw {@link Ingredient}
 * put in.
 */
public enum CookingMachine {
    /**
     * Ticks are cycle lengths at twenty per second, e.g. 100 ticks is five seconds for fries.
     */
    FRYER            (List.of(                                                        // panier-frites
            Recipe.toDish(Ingredient.FRITE_CRUE, Dish.FRITES, 100),
            Recipe.toDish(Ingredient.NUGGET_CRU, Dish.NUGGETS, 140),
            Recipe.toDish(Ingredient.WING_CRUE, Dish.WINGS, 160),
            Recipe.toDish(Ingredient.TENDER_CRU, Dish.TENDERS, 120),
            Recipe.toIngredient(Ingredient.FILET_POULET_CRU, Ingredient.FILET_POULET_FRIT, 180),
            Recipe.toIngredient(Ingredient.POULET_PANE, Ingredient.POULET_PANE_CUIT, 150)
    )),
    GRILL            (List.of(                                                       // plancha
            Recipe.toIngredient(Ingredient.STEAK_CRU, Ingredient.STEAK_CUIT, 160),
            Recipe.toIngredient(Ingredient.FILET_MARINE, Ingredient.FILET_MARINE_CUIT, 170)
    )),
    RICE_COOKER      (List.of(                                                       // rice-cooker
            Recipe.toIngredient(Ingredient.RIZ_CRU, Ingredient.RIZ_CUIT, 220)
    )),
    GRINDER          (List.of(                                                       // moulin à café
            Recipe.toIngredient(Ingredient.GRAIN_CAFE, Ingredient.CAFE_MOULU, 60)
    )),
    COFFEE_MAKER     (List.of(                                                           // percolateur
            Recipe.toIngredient(Ingredient.CAFE_MOULU, Ingredient.CAFE_NOIR, 120)
    )),
    OVEN             (List.of(                                                                // four (viennoiseries)
            Recipe.toDish(Ingredient.CROISSANT_CRU, Dish.CROISSANT, 140),
            Recipe.toDish(Ingredient.PAIN_CHOCOLAT_CRU, Dish.PAIN_AU_CHOCOLAT, 140),
            Recipe.toDish(Ingredient.CHOCOLATINE_CRUE, Dish.CHOCOLATINE, 140)
    ));

    private final List<Recipe> recipes;

    CookingMachine(List<Recipe> recipes) {
        this.recipes = recipes;
    }

    public List<Recipe> recipes() { return recipes; }

    /** The recipe a raw ingredient starts, or nothing when the machine cannot take it. */
    public Optional<Recipe> recipeFor(Ingredient input) {
        // The first recipe with this input wins; an input listed twice in one machine would hide
        // the later entry.
        return recipes.stream().filter(r -> r.input() == input).findFirst();
    }

    /**
     * One cycle of a machine: the input, what it turns into, and how long the
     * machine takes.
     *
     * @param ticks     cycle length in ticks
     */
    public record Recipe(Ingredient input, Output output, int ticks) {
        public static Recipe toDish(Ingredient input, Dish dish, int ticks) {
            return new Recipe(input, new AsDish(dish), ticks);
        }

        public static Recipe toIngredient(Ingredient input, Ingredient result, int ticks) {
            return new Recipe(input, new AsIngredient(result), ticks);
        }

        /** A fresh stack of what this recipe produces. */
        public ItemStack result() {
            return output.make();
        }
    }

    /** What a {@link Recipe} produces — a dish or an ingredient. */
    public sealed interface Output permits AsDish, AsIngredient {
        ItemStack make();
    }

    public record AsDish(Dish dish) implements Output {
        @Override
        public ItemStack make() {
            // Dish outputs carry an empty composition, so the stack names and matches as the plain
            // dish.
            return RpComponents.withDish(new ItemStack(KitchenItems.item(dish)), DishComposition.of(dish));
        }
    }

    public record AsIngredient(Ingredient ingredient) implements Output {
        @Override
        public ItemStack make() {
            return new ItemStack(KitchenItems.item(ingredient));
        }
    }
}
