package com.telrolio.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.telrolio.TelroLio;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * The shops, read from the data packs.
 *
 * <p>One JSON file = one shop, in the <code>shop</code> directory of a data
 * namespace. Files that fail to parse are logged and skipped.</p>
 */
public final class ShopCatalog extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();

    /** Replaced all at once on each reload: readers always see a whole catalogue. */
    private static Map<ResourceLocation, Shop> shops = Map.of();

    public ShopCatalog() {
        super(GSON, "shop");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> entries,
                         ResourceManager resources, ProfilerFiller profiler) {
        Map<ResourceLocation, Shop> loaded = new HashMap<>();
        for (var entry : entries.entrySet()) {
            // A shop that fails to parse is logged and skipped. The other shops still load.
            Shop.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(error -> TelroLio.LOGGER.error("[RP] Shop {} ignore : {}", entry.getKey(), error))
                    .ifPresent(shop -> loaded.put(entry.getKey(), shop));
        }
        // The immutable map is swapped in with a single reference assignment, so readers never see
        // a half-built catalogue.
        shops = Map.copyOf(loaded);
        TelroLio.LOGGER.info("[RP] {} boutique(s) chargee(s) : {}", shops.size(), shops.keySet());
    }

    public static Optional<Shop> byId(ResourceLocation id) {
        return Optional.ofNullable(shops.get(id));
    }

    public static Set<ResourceLocation> ids() {
        // The returned set is immutable and reflects the catalogue at the moment of the call, not
        // later reloads.
        return shops.keySet();
    }
}
