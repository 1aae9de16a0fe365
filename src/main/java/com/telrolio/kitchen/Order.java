/*
 * Models a customer order: one main dish with chosen fillings, plus an optional side and an
 * optional drink, rolled at random from what a Restaurant lists. rollFromBoard prefers mains whose
 * exact composition is on sale in the restaurant's shop and falls back to a fully random roll.
 * isStillOffered later checks that the order still fits the restaurant's lists and shop. When food
 * is handed over, isSatisfiedBy decides whether it is accepted and missing lists what is wrong.
 * Both compare the main through DishComposition.satisfies, but the side and drink by dish alone.
 */
package com.telrolio.kitchen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.telrolio.registry.RpComponents;
import com.telrolio.shop.Offer;
import com.telrolio.shop.Shop;
import com.telrolio.shop.ShopCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.RandomSource;

public record Order(DishComposition main, Optional<Dish> side, Optional<Dish> drink) {

    public static final long REWARD_CENTS = 500;

    public static final Codec<Order> CODEC = RecordCodecBuilder.create(i -> i.group(
            DishComposition.CODEC.fieldOf("main").forGetter(Order::main),
            Dish.CODEC.optionalFieldOf("side").forGetter(Order::side),
            Dish.CODEC.optionalFieldOf("drink").forGetter(Order::drink)
    ).apply(i, Order::new));

    public static Order rollFromBoard(RandomSource random, Restaurant restaurant) {
        // An unknown shop id falls back to a plain random roll.
        Shop shop = ShopCatalog.byId(restaurant.shopId()).orElse(null);
        if (shop == null) return roll(random, restaurant);
        List<DishComposition> priced = new ArrayList<>();
        for (Offer offer : shop.offers()) {
            // An offer only counts if it sells to the player and carries a dish composition for
            // one of the restaurant's mains; anything else is skipped.
            if (!offer.sellsToPlayer()) continue;
            DishComposition composition = RpComponents.getDish(offer.stack(1));
            if (composition != null && restaurant.mains().contains(composition.dish())) priced.add(composition);
        }
        if (priced.isEmpty()) return roll(random, restaurant);
        // The random roll is still made to supply the side and drink; its main is thrown away in
        // favour of a priced one.
        Order free = roll(random, restaurant);
        return new Order(priced.get(random.nextInt(priced.size())), free.side(), free.drink());
    }

    public boolean isStillOffered(Restaurant restaurant) {
        if (!restaurant.mains().contains(main.dish())) return false;
        // An absent side or drink passes; a present one must still be listed by the restaurant.
        if (side.map(d -> !restaurant.sides().contains(d)).orElse(false)) return false;
        if (drink.map(d -> !restaurant.drinks().contains(d)).orElse(false)) return false;
        // Every ordered filling must still belong to the dish's allowed fillings.
        if (!main.fillings().stream().allMatch(main.dish().fillings()::contains)) return false;
        return ShopCatalog.byId(restaurant.shopId())
                .map(s -> s.offers().stream()
                        .filter(Offer::sellsToPlayer)
                        .map(o -> RpComponents.getDish(o.stack(1)))
                        .anyMatch(c -> c != null && c.satisfies(main)))
                .orElse(true);
    }

    public static Order roll(RandomSource random, Restaurant restaurant) {
        List<Dish> sides = restaurant.sides();
        // A side appears one time in sideOneIn, so a value of 3 gives about a third of orders. A
        // drink is always added when the restaurant lists any. mains must not be empty, because
        // nextInt(0) throws.
        boolean withSide = !sides.isEmpty() && random.nextInt(restaurant.sideOneIn()) == 0;
        List<Dish> drinks = restaurant.drinks();
        List<Dish> mains = restaurant.mains();
        return new Order(
                rollFillings(random, mains.get(random.nextInt(mains.size()))),
                withSide ? Optional.of(sides.get(random.nextInt(sides.size()))) : Optional.empty(),
                drinks.isEmpty() ? Optional.<Dish>empty()
                        : Optional.of(drinks.get(random.nextInt(drinks.size()))));
    }

    private static DishComposition rollFillings(RandomSource random, Dish dish) {
        // A dish with variants takes a whole variant's fillings and skips the choice logic.
        if (!dish.variants().isEmpty()) {
            Variant variant = dish.variants().get(random.nextInt(dish.variants().size()));
            return new DishComposition(dish, variant.fillings());
        }
        List<Ingredient> picked = new ArrayList<>();
        for (Choice choice : dish.choices()) {
            // A choice that has an omitted label is skipped on a coin flip; every other choice
            // always adds one of its options.
            if (choice.omittedLabel().isPresent() && random.nextBoolean()) continue;
            picked.add(choice.options().get(random.nextInt(choice.options().size())));
        }
        // Extra fillings come from all of the dish's fillings when it has no choices, and only
        // from its free fillings otherwise.
        List<Ingredient> pool = new ArrayList<>(dish.choices().isEmpty() ? dish.fillings() : dish.freeFillings());
        // Shuffling with a java.util.Random seeded from the RandomSource keeps the result driven
        // by that source.
        Collections.shuffle(pool, new Random(random.nextLong()));
        // With maxFillings 2 and a pool of 5, the first two after the shuffle are taken; a smaller
        // pool is taken whole.
        int take = Math.min(dish.maxFillings(), pool.size());
        picked.addAll(pool.subList(0, take));
        return new DishComposition(dish, picked);
    }

    public List<Component> missing(DishComposition onMain, DishComposition onSide, DishComposition onDrink) {
        List<Component> lacking = new ArrayList<>();
        // A null main, meaning nothing was handed, counts as missing.
        if (onMain == null || !onMain.satisfies(main)) lacking.add(main.describe());
        addMissing(lacking, side, onSide);
        addMissing(lacking, drink, onDrink);
        return lacking;
    }

    private static void addMissing(List<Component> lacking, Optional<Dish> expected, DishComposition handed) {
        if (matches(expected, handed)) return;
        expected.ifPresentOrElse(
                dish -> lacking.add(DishComposition.of(dish).describe()),
                () -> lacking.add(Component.literal("(rien a cette place)")));
    }

    public boolean isSatisfiedBy(DishComposition onMain, DishComposition onSide, DishComposition onDrink) {
        if (onMain == null || !onMain.satisfies(main)) return false;
        return matches(side, onSide) && matches(drink, onDrink);
    }

    private static boolean matches(Optional<Dish> expected, DishComposition handed) {
        // With an expected dish, the handed composition must exist and have the same dish, and its
        // fillings are not checked. With none expected, the slot must be empty.
        return expected.map(d -> handed != null && handed.dish() == d).orElseGet(() -> handed == null);
    }

    public Component describe() {
        var text = Component.empty().append(main.describe());
        // Parts are joined with " + ", giving main + side + drink.
        side.ifPresent(s -> text.append(Component.literal(" + ")).append(DishComposition.of(s).describe()));
        drink.ifPresent(d -> text.append(Component.literal(" + ")).append(DishComposition.of(d).describe()));
        return text;
    }
}
