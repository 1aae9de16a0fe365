/*
 * Defines each kitchen ingredient as an enum constant that carries its serialized id, whether it
 * is fillable, and the stack size of its registered item. The id is the single key for saving and
 * networking: CODEC reads and writes it by name, and STREAM_CODEC sends it as a UTF-8 string and
 * turns it back into a constant through byId. Through StockItem, stock code sees each ingredient
 * as an "i:"-prefixed id plus a serving stack. That serving stack is built from the item
 * KitchenItems registered for the ingredient, so it only works once registration has run.
 */
package com.telrolio.kitchen;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

public enum Ingredient implements StringRepresentable, StockItem {
    PAIN("pain", false),
    PAIN_KEBAB("pain_kebab", false),
    VIANDE_KEBAB("viande_kebab", false),
    /**
     * The third argument caps the stack at 1, which also cuts its serving down to a single item.
     */
    BROCHE("broche", false, 1),
    STEAK_CRU("steak_cru", false),
    STEAK_CUIT("steak_cuit", true),
    SALADE("salade", true),
    TOMATE("tomate", true),
    OIGNON("oignon", true),
    SAUCE("sauce", true),
    FRITE_CRUE("frite_crue", false),
    NUGGET_CRU("nugget_cru", false),
    WING_CRUE("wing_crue", false),
    TENDER_CRU("tender_cru", false),
    FILET_POULET_CRU("filet_poulet_cru", false),
    FILET_POULET_FRIT("filet_poulet_frit", false),
    FILET_MARINE("filet_marine", false),
    FILET_MARINE_CUIT("filet_marine_cuit", true),
    POULET_PANE("poulet_pane", false),
    POULET_PANE_CUIT("poulet_pane_cuit", true),
    RIZ_CRU("riz_cru", false),
    RIZ_CUIT("riz_cuit", false),
    GRAIN_CAFE("grain_cafe", false),
    CAFE_MOULU("cafe_moulu", false),
    CAFE_NOIR("cafe_noir", false),
    LAIT("lait", true),
    CREME("creme", true),
    SUCRE("sucre", true),
    CROISSANT_CRU("croissant_cru", false),
    PAIN_CHOCOLAT_CRU("pain_chocolat_cru", false),
    CHOCOLATINE_CRUE("chocolatine_crue", false),
    LEVURE("levure", false),
    FARINE("farine", false),
    PATE("pate", false),
    BUCHE("buche", false),
    SAUCE_TOMATE("sauce_tomate", true),
    JAMBON("jambon", true),
    CHORIZO("chorizo", true),
    CHAMPIGNON("champignon", true),
    MOZZARELLA("mozzarella", true),
    CHEVRE("chevre", true),
    MIEL("miel", true),
    BASILIC("basilic", true),
    POIVRON("poivron", true);

    public static final Codec<Ingredient> CODEC = StringRepresentable.fromEnum(Ingredient::values);

    /**
     * Decoding an id that matches no constant throws from byId instead of producing null.
     */
    public static final StreamCodec<ByteBuf, Ingredient> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(Ingredient::byId, Ingredient::getSerializedName);

    /**
     * Serving size before it is clamped to stackSize: a 64-stack ingredient serves 16, while
     * BROCHE serves 1.
     */
    private static final int SERVING = 16;

    private final String id;
    private final boolean fillable;
    private final int stackSize;

    Ingredient(String id, boolean fillable) {
        // Every ingredient declared without a size stacks to 64.
        this(id, fillable, 64);
    }

    Ingredient(String id, boolean fillable, int stackSize) {
        this.id = id;
        this.fillable = fillable;
        this.stackSize = stackSize;
    }

    public int stackSize() {
        return stackSize;
    }

    @Override
    public String stockId() {
        // For example, TOMATE gives "i:tomate".
        return "i:" + id;
    }

    @Override
    public ItemStack serving() {
        return new ItemStack(KitchenItems.item(this), Math.min(SERVING, stackSize));
    }

    public boolean isFillable() {
        return fillable;
    }

    /**
     * Scans the constants in declaration order. Any id with no match, null included, throws
     * IllegalArgumentException.
     */
    public static Ingredient byId(String id) {
        for (Ingredient i : values())
            if (i.id.equals(id)) return i;
        throw new IllegalArgumentException("Unknown ingredient: " + id);
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}
