package com.telrolio.kitchen;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * A named build, identified by its fillings.
 *
 * @param fillings kept without duplicates, in the ingredients' declaration order
 */
public record Variant(String name, List<Ingredient> fillings) {

    public Variant {
        // EnumSet orders by declaration and drops repeats, so fillings given in any order compare
        // equal. An empty list makes EnumSet.copyOf throw.
        fillings = List.copyOf(EnumSet.copyOf(fillings));
    }

    public static Variant of(String name, Ingredient... fillings) {
        return new Variant(name, List.of(fillings));
    }

    /**
     * A plain list comparison: the plate must hold the same fillings in declaration order, with no
     * repeats.
     */
    public boolean matches(List<Ingredient> onPlate) {
        return fillings.equals(onPlate);
    }

    /** The name in lower case, spaces turned into underscores. */
    public String slug() {
        return name.toLowerCase(Locale.ROOT).replace(' ', '_');
    }
}
