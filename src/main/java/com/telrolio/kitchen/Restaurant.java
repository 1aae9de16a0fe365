/*
 * Defines each kind of food counter as an enum constant that holds the stock it shelves, the
 * dishes it sells and the job tied to it. Stock is split into chilled, frozen, dry and fuel lists
 * plus a drink list, and shelf() picks one of them by Shelf value. usesPlace() turns the side and
 * drink lists into the set of order places a counter fills. Only PIZZERIA passes a fuel list and
 * overrides assembledMain(); every other constant uses the constructor that leaves fuel empty.
 */
package com.telrolio.kitchen;

import com.telrolio.job.RpJobs;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public enum Restaurant {

    /**
     * Arguments run chilled, frozen, dry, mains, combos, sides, sideOneIn, drinks, job, label key.
     * BURGER and POULET take the dish of each entry in Drinks.TAPS, while KEBAB, CRAFTY and
     * PIZZERIA sell Drinks.CANS.
     */
    BURGER(List.of(Ingredient.SALADE, Ingredient.TOMATE, Ingredient.OIGNON, Ingredient.SAUCE),
        List.of(Ingredient.STEAK_CRU, Ingredient.NUGGET_CRU, Ingredient.FRITE_CRUE),
        List.of(Ingredient.PAIN), List.of(Dish.BURGER), List.of(),
        List.of(Dish.FRITES, Dish.NUGGETS), 1,
        Drinks.TAPS.stream().map(Drinks.Tap::dish).toList(),
        RpJobs.CUISINIER, "job.telrolio.cuisinier"),

    KEBAB(List.of(Ingredient.SALADE, Ingredient.TOMATE, Ingredient.OIGNON, Ingredient.SAUCE),
        List.of(Ingredient.BROCHE, Ingredient.PAIN_KEBAB, Ingredient.FRITE_CRUE),
        List.of(), List.of(Dish.KEBAB), List.of(),
        List.of(Dish.FRITES), 1,
        Drinks.CANS,
        RpJobs.KEBABIER, "job.telrolio.kebabier"),

    /**
     * The only combo in the enum ties SEAU_POULET to a map of 3 NUGGETS, 3 TENDERS and 3 WINGS.
     */
    POULET(List.of(Ingredient.SALADE, Ingredient.TOMATE, Ingredient.OIGNON, Ingredient.SAUCE),
        List.of(Ingredient.FILET_POULET_CRU, Ingredient.NUGGET_CRU, Ingredient.WING_CRUE, Ingredient.TENDER_CRU),
        List.of(Ingredient.PAIN), List.of(Dish.BURGER_POULET, Dish.SEAU_POULET),
        List.of(Combo.of(Dish.SEAU_POULET, Map.of(Dish.NUGGETS, 3, Dish.TENDERS, 3, Dish.WINGS, 3))),
        List.of(Dish.NUGGETS, Dish.WINGS, Dish.TENDERS), 1,
        Drinks.TAPS.stream().map(Drinks.Tap::dish).toList(),
        RpJobs.FRIED_CHICKEN, "job.telrolio.fried_chicken"),

    CRAFTY(List.of(Ingredient.FILET_MARINE, Ingredient.RIZ_CRU),
        List.of(Ingredient.POULET_PANE, Ingredient.NUGGET_CRU, Ingredient.FRITE_CRUE),
        List.of(), List.of(Dish.PLAT_CRAFTY), List.of(),
        List.of(Dish.FRITES, Dish.NUGGETS), 1,
        Drinks.CANS,
        RpJobs.CRAFTY_CROUSTY, "job.telrolio.crafty_crousty"),

    /**
     * The empty drink list makes usesPlace(2) false for CAFE.
     */
    CAFE(List.of(Ingredient.LAIT, Ingredient.CREME),
        List.of(Ingredient.CROISSANT_CRU, Ingredient.PAIN_CHOCOLAT_CRU, Ingredient.CHOCOLATINE_CRUE),
        List.of(Ingredient.GRAIN_CAFE, Ingredient.SUCRE),
        List.of(Dish.CAFE), List.of(),
        List.of(Dish.CROISSANT, Dish.PAIN_AU_CHOCOLAT, Dish.CHOCOLATINE), 1,
        List.of(),
        RpJobs.BARISTA, "job.telrolio.barista"),

    /**
     * This is the only constant with eleven arguments. FARINE is dry stock and BUCHE fills the
     * fuel shelf, and the empty sides list makes usesPlace(1) false.
     */
    PIZZERIA(List.of(Ingredient.LEVURE, Ingredient.SAUCE_TOMATE, Ingredient.CREME,
            Ingredient.JAMBON, Ingredient.CHORIZO, Ingredient.OIGNON, Ingredient.CHAMPIGNON,
            Ingredient.MOZZARELLA, Ingredient.CHEVRE, Ingredient.MIEL, Ingredient.BASILIC,
            Ingredient.POIVRON),
        List.of(), List.of(Ingredient.FARINE),
        List.of(Ingredient.BUCHE), List.of(Dish.PIZZA), List.of(), List.of(),
        1,
        Drinks.CANS,
        RpJobs.PIZZAIOLO, "job.telrolio.pizzaiolo") {
            // Assembly yields PIZZA_CRUE rather than PIZZA, which the default first-main rule
            // would return.
            @Override
            public Dish assembledMain() {
                return Dish.PIZZA_CRUE;
            }
        };

    private final List<StockItem> chilled;
    private final List<StockItem> frozen;
    private final List<StockItem> dry;
    private final List<StockItem> fuel;
    private final List<Dish> mains;
    private final List<Combo> combos;
    private final List<Dish> sides;
    /**
     * Every constant passes 1. The value is only stored here and returned by sideOneIn().
     */
    private final int sideOneIn;
    private final List<Dish> drinks;
    private final ResourceLocation job;
    private final String jobLabelKey;

    public enum Shelf {
        CHILLED, FROZEN, DRY, DRINKS, FUEL
    }

    public List<StockItem> shelf(Shelf shelf) {
        // The switch is exhaustive over Shelf, so a new Shelf constant will not compile until it
        // is mapped here. DRINKS goes through drinkStock() rather than the raw dish list.
        return switch (shelf) {
            case CHILLED -> chilled();
            case FROZEN -> frozen();
            case DRY -> dry();
            case DRINKS -> drinkStock();
            case FUEL -> fuel();
        };
    }

    /**
     * Delegates with an empty fuel list, so fuel() never returns null for the constants built this
     * way.
     */
    Restaurant(List<StockItem> chilled, List<StockItem> frozen, List<StockItem> dry,
               List<Dish> mains, List<Combo> combos, List<Dish> sides, int sideOneIn,
               List<Dish> drinks, ResourceLocation job, String jobLabelKey) {
        this(chilled, frozen, dry, List.of(), mains, combos, sides, sideOneIn, drinks,
            job, jobLabelKey);
    }

    Restaurant(List<StockItem> chilled, List<StockItem> frozen, List<StockItem> dry,
               List<StockItem> fuel, List<Dish> mains, List<Combo> combos, List<Dish> sides,
               int sideOneIn, List<Dish> drinks, ResourceLocation job, String jobLabelKey) {
        this.chilled = chilled;
        this.frozen = frozen;
        this.dry = dry;
        this.fuel = fuel;
        this.mains = mains;
        this.combos = combos;
        this.sides = sides;
        this.sideOneIn = sideOneIn;
        this.drinks = drinks;
        this.job = job;
        this.jobLabelKey = jobLabelKey;
    }

    public ResourceLocation job() {
        return job;
    }

    public String jobLabelKey() {
        return jobLabelKey;
    }

    public List<StockItem> chilled() {
        return chilled;
    }

    public List<StockItem> frozen() {
        return frozen;
    }

    public List<StockItem> dry() {
        return dry;
    }

    public List<StockItem> fuel() {
        return fuel;
    }

    /** Every drink this counter pours, as stock items. */
    public List<StockItem> drinkStock() {
        // A List<Dish> is not a List<StockItem> under Java generics, so copyOf builds a new
        // unmodifiable list typed as stock items.
        return List.copyOf(drinks);
    }

    public List<Dish> mains() {
        return mains;
    }

    /**
     * The dish the assembly step produces; by default the first main.
     */
    public Dish assembledMain() {
        // This throws if mains is empty. Every constant lists at least one main, so POULET
        // assembles BURGER_POULET, its first.
        return mains.get(0);
    }

    public List<Combo> combos() {
        return combos;
    }

    public List<Dish> sides() {
        return sides;
    }

    public int sideOneIn() {
        return sideOneIn;
    }

    public List<Dish> drinks() {
        return drinks;
    }

    /**
     * For example, PIZZERIA gives telrolio:pizzaiolo's shop id telrolio:pizzeria. Locale.ROOT keeps the
     * lowercasing the same on every system locale.
     */
    public ResourceLocation shopId() {
        return ResourceLocation.fromNamespaceAndPath("telrolio", name().toLowerCase(Locale.ROOT));
    }

    /** Place 0 is the main, 1 the side, 2 the drink. */
    public boolean usesPlace(int place) {
        // For example, PIZZERIA uses places 0 and 2 but not 1, and CAFE uses 0 and 1 but not 2.
        return switch (place) {
            case 0 -> true;
            case 1 -> !sides.isEmpty();
            case 2 -> !drinks.isEmpty();
            default -> false;
        };
    }
}
