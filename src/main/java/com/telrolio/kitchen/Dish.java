package com.telrolio.kitchen;

import com.mojang.serialization.Codec;
import com.telrolio.registry.RpComponents;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

/**
 * Every finished food in the mod, with the structural {@link Ingredient}s it is
 * built on and the {@link #fillings} it can take.
 *
 * <ul>
 *   <li>{@code structural} — the parts every assembly of the dish needs.</li>
 *   <li>{@code choices} — groups of alternative fillings, required or optional.</li>
 *   <li>{@code free} — the other fillings the dish accepts.</li>
 *   <li>{@code variants} — named combinations of fillings.</li>
 *   <li>no fillings at all — a plain item, nothing to assemble.</li>
 * </ul>
 */
public enum Dish implements StringRepresentable, StockItem {
    // ── Fast ───────────────────────────────────────────────────────────────────
    BURGER("burger", 4, List.of(Ingredient.PAIN, Ingredient.STEAK_CUIT),
            List.of(Ingredient.SALADE, Ingredient.TOMATE, Ingredient.OIGNON, Ingredient.SAUCE)),
    FRITES("frites", 0, List.of()),
    NUGGETS("nuggets", 0, List.of()),
    KEBAB("kebab", 4, List.of(Ingredient.PAIN_KEBAB, Ingredient.VIANDE_KEBAB),
            List.of(Ingredient.SALADE, Ingredient.TOMATE, Ingredient.OIGNON, Ingredient.SAUCE)),
    BURGER_POULET("burger_poulet", 4, List.of(Ingredient.PAIN, Ingredient.FILET_POULET_FRIT),
            List.of(Ingredient.SALADE, Ingredient.TOMATE, Ingredient.OIGNON, Ingredient.SAUCE)),
    WINGS("wings", 0, List.of()),
    TENDERS("tenders", 0, List.of()),
    SEAU_POULET("seau_poulet", 0, List.of()),
    PLAT_CRAFTY("plat_crafty", 1, List.of(Ingredient.RIZ_CUIT),
            List.of(Ingredient.FILET_MARINE_CUIT, Ingredient.POULET_PANE_CUIT)),

    // ── Café — structural base plus choices ────────────────────────────────────
    CAFE("cafe", List.of(Ingredient.CAFE_NOIR),
            List.of(Choice.required(Ingredient.LAIT, Ingredient.CREME), Choice.optional("sans sucre", Ingredient.SUCRE))),

    // ── Crous ──────────────────────────────────────────────────────────────────
    CROISSANT("croissant", 0, List.of()),
    PAIN_AU_CHOCOLAT("pain_au_chocolat", 0, List.of()),
    CHOCOLATINE("chocolatine", 0, List.of()),

    // ── Pizza — dough base, toppings and named variants ────────────────────────
    PIZZA_CRUE("pizza_crue", List.of(Ingredient.PATE), Pizza.TOPPINGS, Pizza.MENU),
    PIZZA("pizza", List.of(Ingredient.PATE), Pizza.TOPPINGS, Pizza.MENU),

    // ── Drinks — poured at the taps, and canned ────────────────────────────────
    SODA_ORANGE("soda_orange", 0, List.of()),
    LEMONADE("lemonade", 0, List.of()),
    COLA("cola", 0, List.of()),
    COLA_ZERO("cola_zero", 0, List.of()),
    WATER("water", 0, List.of()),
    CANETTE_SODA_ORANGE("canette_soda_orange", 0, List.of()),
    CANETTE_LEMONADE("canette_lemonade", 0, List.of()),
    CANETTE_COLA("canette_cola", 0, List.of()),
    CANETTE_COLA_ZERO("canette_cola_zero", 0, List.of()),
    CANETTE_BLUE_ENERGY("canette_blue_energy", 0, List.of()),
    CANETTE_GREEN_ENERGY("canette_green_energy", 0, List.of());

    /**
     * Serialized by id string, so renaming an id breaks saved stacks and network decoding for that
     * dish.
     */
    public static final Codec<Dish> CODEC = StringRepresentable.fromEnum(Dish::values);
    /**
     * byId throws on an unknown name, so a bad string from the stream fails decoding instead of
     * giving null.
     */
    public static final StreamCodec<ByteBuf, Dish> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Dish::byId, Dish::getSerializedName);

    private final String id;
    /**
     * Only stored and exposed here; assembly does not check it.
     */
    private final int maxFillings;
    private final List<Ingredient> structural;
    /** Everything that can go on the dish: the choices' options plus the free rest. */
    private final List<Ingredient> fillings;
    /** Groups of alternative fillings. */
    private final List<Choice> choices;
    /** Fillings outside any choice. */
    private final List<Ingredient> free;
    /** Named combinations of fillings. */
    private final List<Variant> variants;

    Dish(String id, int maxFillings, List<Ingredient> fillings) {
        this(id, maxFillings, List.of(), fillings);
    }

    Dish(String id, int maxFillings, List<Ingredient> structural, List<Ingredient> fillings) {
        this(id, maxFillings, structural, List.of(), fillings);
    }

    Dish(String id, List<Ingredient> structural, List<Choice> choices) {
        this(id, 0, structural, choices, List.of());
    }

    Dish(String id, int maxFillings, List<Ingredient> structural, List<Choice> choices, List<Ingredient> free) {
        this(id, maxFillings, structural, choices, free, List.of());
    }

    Dish(String id, List<Ingredient> structural, List<Ingredient> fillings, List<Variant> variants) {
        this(id, 0, structural, List.of(), fillings, variants);
    }

    Dish(String id, int maxFillings, List<Ingredient> structural, List<Choice> choices, List<Ingredient> free, List<Variant> variants) {
        this.id = id;
        this.maxFillings = maxFillings;
        this.structural = structural;
        this.choices = choices;
        this.free = free;
        this.variants = variants;
        // Choice options come first, then the free fillings; a dish with neither is a plain item.
        this.fillings = Stream.concat(choices.stream().flatMap(c -> c.options().stream()), free.stream()).toList();
    }

    public List<Ingredient> structural() { return structural; }
    public List<Ingredient> fillings() { return fillings; }
    public List<Choice> choices() { return choices; }
    /** The fillings that belong to no choice. */
    public List<Ingredient> freeFillings() { return free; }
    public List<Variant> variants() { return variants; }

    /** The named variant these fillings make, if any. */
    public Optional<Variant> variantOf(List<Ingredient> fillings) {
        return variants.stream().filter(v -> v.matches(fillings)).findFirst();
    }

    public int maxFillings() { return maxFillings; }

    // A dish without fillings is a plain item with nothing to assemble.
    public boolean isAssembled() { return !fillings.isEmpty(); }

    @Override
    public String stockId() { return "d:" + id; }

    /** The plain dish as served, with no fillings. */
    @Override
    public ItemStack serving() {
        return RpComponents.withDish(new ItemStack(KitchenItems.item(this)), DishComposition.of(this));
    }

    public static Dish byId(String id) {
        for (Dish d : values()) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        // Reached for any id no constant uses; decoders rely on this to reject unknown names.
        throw new IllegalArgumentException("Unknown dish: " + id);
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}
