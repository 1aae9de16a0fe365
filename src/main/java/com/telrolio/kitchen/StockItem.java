package com.telrolio.kitchen;

import net.minecraft.world.item.ItemStack;

/**
 * Anything the kitchen shelves can hold.
 */
public interface StockItem {

    /**
     * The kind ("i" or "d"), a colon, and the item's name.
     */
    String stockId();

    ItemStack serving();

    /**
     * A readable name built from the stock id.
     */
    default String stockLabel() {
        // Drops the kind and colon, then turns underscores into spaces: "d:pain_au_chocolat"
        // becomes "Pain au chocolat".
        String raw = stockId();
        raw = raw.substring(raw.indexOf(':') + 1).replace('_', ' ');
        // Throws if nothing follows the colon, because charAt(0) is read on an empty string.
        return Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
    }

    /**
     * Splits at the first colon only, so the item part may itself contain colons. Throws on a
     * missing colon or an unknown kind.
     */
    static StockItem byId(String stockId) {
        int colon = stockId.indexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("Unqualified stock id: " + stockId);
        }
        String kind = stockId.substring(0, colon);
        String item = stockId.substring(colon + 1);
        return switch (kind) {
            case "i" -> Ingredient.byId(item);
            case "d" -> Dish.byId(item);
            default -> throw new IllegalArgumentException("Unknown stock kind: " + stockId);
        };
    }
}
