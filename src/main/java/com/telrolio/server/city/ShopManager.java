/*
 * Keeps a fixed price table of shop items keyed by string id, filled once by the static block and
 * then only read. Each entry pairs a buy and a sell price in integer cents, and every listed item
 * sells back for half its buy price.
 */
package com.telrolio.server.city;

import java.util.HashMap;
import java.util.Map;

/**
 * Shop system.
 * Defines shop items with buy/sell prices.
 */
public final class ShopManager {

    /**
     * Written only during static initialization; a repeated id would silently replace the earlier
     * entry.
     */
    private static final Map<String, ShopItem> SHOP_ITEMS = new HashMap<>();

    static {
        // Minerals
        registerItem("coal_ore", 100, 50);
        registerItem("iron_ore", 300, 150);
        registerItem("gold_ore", 800, 400);
        registerItem("diamond_ore", 5000, 2500);
        registerItem("lapis_ore", 400, 200);
        registerItem("redstone_ore", 250, 125);

        // Wood
        registerItem("oak_log", 80, 40);
        registerItem("birch_log", 80, 40);
        registerItem("spruce_log", 80, 40);
        registerItem("jungle_log", 80, 40);

        // Blocks
        registerItem("concrete_gray", 200, 100);
        registerItem("concrete_white", 600, 300);
        registerItem("concrete_orange", 600, 300);
        registerItem("concrete_magenta", 600, 300);
        registerItem("concrete_light_blue", 600, 300);

        // Consumables
        registerItem("bread", 150, 75);
        registerItem("white_dye", 100, 50);
        registerItem("orange_dye", 150, 75);
        registerItem("magenta_dye", 200, 100);
        registerItem("light_blue_dye", 200, 100);
    }

    private static void registerItem(String itemId, long buyPriceCents, long sellPriceCents) {
        SHOP_ITEMS.put(itemId, new ShopItem(itemId, buyPriceCents, sellPriceCents));
    }

    /**
     * Get a shop item by ID.
     */
    public static ShopItem getItem(String itemId) {
        // Unknown ids yield null, so callers must check before reading prices.
        return SHOP_ITEMS.getOrDefault(itemId, null);
    }

    /**
     * Get all shop items.
     */
    public static Map<String, ShopItem> getAllItems() {
        // Returns a copy, so callers cannot add or remove entries in the shared table.
        return new HashMap<>(SHOP_ITEMS);
    }

    /**
     * A shop item with buy and sell prices.
     */
    public record ShopItem(
            String id,
            long buyPriceCents,   // Price to buy from shop
            long sellPriceCents   // Price shop pays you
    ) {
        public ShopItem {
            // Zero passes, but a negative price in the static block would abort loading
            // ShopManager.
            if (buyPriceCents < 0 || sellPriceCents < 0) {
                throw new IllegalArgumentException("Prices must be >= 0");
            }
        }
    }

    private ShopManager() {
    }
}
