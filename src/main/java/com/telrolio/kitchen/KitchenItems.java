/*
 * Registers one item for each Ingredient and each Dish, and keeps enum-keyed maps from every
 * constant to its deferred item so kitchen code can move between constants and items in both
 * directions. register must run before any lookup. item throws IllegalStateException for an
 * unmapped constant. dishOf and ingredientOf also resolve deferred items, which only hold a value
 * once the registry has filled them. Ingredients become plain items stacked to their own size, and
 * dishes become DishItem instances.
 */
package com.telrolio.kitchen;

import com.telrolio.TelroLio;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;

public final class KitchenItems {

    private static final Map<Ingredient, DeferredItem<Item>> INGREDIENTS = new EnumMap<>(Ingredient.class);
    private static final Map<Dish, DeferredItem<Item>> DISHES = new EnumMap<>(Dish.class);

    public static void register() {
        for (Ingredient ingredient : Ingredient.values()) {
            INGREDIENTS.put(ingredient, TelroLio.ITEMS.register(
                    ingredient.getSerializedName(),
                    () -> new Item(new Item.Properties().stacksTo(ingredient.stackSize()))));
        }
        for (Dish dish : Dish.values()) {
            DISHES.put(dish, TelroLio.ITEMS.register(
                    dish.getSerializedName(),
                    () -> new DishItem(new Item.Properties())));
        }
    }

    /**
     * Food value for each dish; any dish not listed falls through to 0.
     */
    public static int nutrition(Dish dish) {
        return switch (dish) {
            case BURGER, KEBAB, BURGER_POULET, PLAT_CRAFTY, PIZZA, SEAU_POULET -> 6;
            case FRITES, NUGGETS, TENDERS, WINGS, CROISSANT, PAIN_AU_CHOCOLAT, CHOCOLATINE -> 4;
            case CAFE, SODA_ORANGE,
                    LEMONADE, COLA, COLA_ZERO, WATER,
                    CANETTE_SODA_ORANGE, CANETTE_LEMONADE, CANETTE_COLA, CANETTE_COLA_ZERO,
                    CANETTE_BLUE_ENERGY, CANETTE_GREEN_ENERGY -> 2;
            default -> 0;
        };
    }

    public static java.util.Optional<Dish> dishOf(Item item) {
        // Searches every dish entry linearly by item identity; an item that is not a dish gives an
        // empty result.
        return DISHES.entrySet().stream()
                .filter(e -> e.getValue().get() == item)
                .map(Map.Entry::getKey)
                .findFirst();
    }

    public static java.util.Optional<Ingredient> ingredientOf(ItemStack stack) {
        // Empty stacks return at once. Otherwise each ingredient is tried in declaration order,
        // and the call throws if any ingredient reached has no registered item.
        if (stack.isEmpty()) return java.util.Optional.empty();
        for (Ingredient ingredient : Ingredient.values()) {
            if (stack.is(item(ingredient))) return java.util.Optional.of(ingredient);
        }
        return java.util.Optional.empty();
    }

    public static Item item(Ingredient ingredient) {
        var held = INGREDIENTS.get(ingredient);
        if (held == null) throw new IllegalStateException("No item registered for ingredient " + ingredient);
        return held.get();
    }

    public static Item item(Dish dish) {
        var held = DISHES.get(dish);
        if (held == null) throw new IllegalStateException("No item registered for dish " + dish);
        return held.get();
    }

    public static Iterable<Map.Entry<Ingredient, DeferredItem<Item>>> ingredients() {
        // The returned view is backed by the map, so it shows the entries that register added.
        return INGREDIENTS.entrySet();
    }

    public static Iterable<Map.Entry<Dish, DeferredItem<Item>>> dishes() {
        return DISHES.entrySet();
    }

    private KitchenItems() {
    }
}
