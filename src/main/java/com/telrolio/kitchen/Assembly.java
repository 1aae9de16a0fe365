package com.telrolio.kitchen;

import com.telrolio.registry.RpComponents;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * Turns ingredient items sitting in a plate grid into the finished dish they make:
 * every structural part present, at least one filling, each ingredient used once.
 * Anything else (a duplicate, a foreign thing) is no meal at all: {@link Optional#empty()}.
 *
 * A dish may also offer named {@link Combo}s: when the grid holds only finished
 * dishes, they must match a combo's parts exactly, and the combo's result comes out.
 */
public final class Assembly {

    /** The dish the ingredients in the grid make, or nothing when there is none. */
    public static Optional<ItemStack> resultOf(List<ItemStack> grid, Dish dish) {
        return resultOf(grid, dish, List.of());
    }

    /** As above, with the dish's known {@link Combo}s checked first. */
    public static Optional<ItemStack> resultOf(List<ItemStack> grid, Dish dish, List<Combo> combos) {
        // Combos are tried only when the grid holds nothing but finished dishes; otherwise the
        // ingredient rules below apply.
        if (!combos.isEmpty()) {
            Optional<Map<Dish, Integer>> onTop = Combo.countDishes(grid);
            if (onTop.isPresent()) {
                // A plate of dishes that matches no combo yields nothing; it never falls back to
                // the ingredient path.
                return combos.stream()
                        .filter(combo -> combo.matches(onTop.get()))
                        .findFirst()
                        .map(combo -> RpComponents.withDish(
                                new ItemStack(KitchenItems.item(combo.result())),
                                DishComposition.of(combo.result())));
            }
        }
        return fromIngredients(grid, dish);
    }

    private static Optional<ItemStack> fromIngredients(List<ItemStack> grid, Dish dish) {
        EnumSet<Ingredient> base = EnumSet.noneOf(Ingredient.class);
        EnumSet<Ingredient> fillings = EnumSet.noneOf(Ingredient.class);
        // Empty slots are skipped, so the layout of the grid does not matter, only its contents.
        for (ItemStack stack : grid) {
            if (stack.isEmpty()) {
                continue;
            }
            Optional<Ingredient> ingredient = KitchenItems.ingredientOf(stack);
            if (ingredient.isEmpty()) {
                return Optional.empty();
            }
            Ingredient component = ingredient.get();
            if (dish.structural().contains(component)) {
                // EnumSet add returns false on a repeat, so a second copy of any structural part
                // or filling spoils the whole plate.
                if (!base.add(component)) {
                    return Optional.empty();
                }
            } else if (dish.fillings().contains(component)) {
                if (!fillings.add(component)) {
                    return Optional.empty();
                }
            } else {
                // An ingredient the dish neither builds on nor accepts as a filling makes no meal.
                return Optional.empty();
            }
        }
        // Every structural part must be present and at least one filling added; a dish whose
        // fillings list is empty can never come out of here.
        if (!base.containsAll(dish.structural()) || fillings.isEmpty()) {
            return Optional.empty();
        }
        DishComposition composition = new DishComposition(dish, new ArrayList<>(fillings));
        return Optional.of(RpComponents.withDish(
                new ItemStack(KitchenItems.item(dish)), composition));
    }

    private Assembly() {
    }
}
