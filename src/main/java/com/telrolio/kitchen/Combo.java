package com.telrolio.kitchen;

import com.telrolio.registry.RpComponents;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * A fixed way to assemble a dish: place exactly these parts in the grid and the
 * result comes out. Parts are counted per {@link Dish} (the finished components),
 * so a combo can demand two of the same dish.
 */
public record Combo(Map<Dish, Integer> parts, Dish result) {

    public static Combo of(Dish result, Map<Dish, Integer> parts) {
        // The map is copied so a later change to the caller's map cannot alter the combo.
        return new Combo(Map.copyOf(parts), result);
    }

    /** How many dishes a full combo asks for. */
    public int size() {
        return parts.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** Do exactly these dishes sit on the plate — nothing more, nothing less? */
    public boolean matches(Map<Dish, Integer> onTop) {
        // Map equality means extra dishes or a count off by one both fail, e.g. two burgers
        // against one asked for.
        return parts.equals(onTop);
    }

    /**
     * Tallies the finished components in a grid, or {@link Optional#empty()} when
     * the grid is empty or any stack carries no dish composition —
     * a mixed plate is never a combo.
     */
    public static Optional<Map<Dish, Integer>> countDishes(List<ItemStack> grid) {
        Map<Dish, Integer> counts = new EnumMap<>(Dish.class);
        for (ItemStack stack : grid) {
            if (stack.isEmpty()) {
                continue;
            }
            DishComposition composition = RpComponents.getDish(stack);
            // One stack without a composition makes the whole grid not a dish tally.
            if (composition == null) {
                return Optional.empty();
            }
            counts.merge(composition.dish(), 1, Integer::sum);
        }
        // An empty grid gives empty rather than an empty map, so it can never match a combo.
        return counts.isEmpty() ? Optional.empty() : Optional.of(counts);
    }
}
