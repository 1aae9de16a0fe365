// Stand-in for Minecraft's RecipeManager: the recipes loaded from data/<ns>/recipe/*.json, by id, and recipe lookup.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(RecipeManager.class);

    private Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    public RecipeManager() {
        super(new Gson(), "recipe");
    }

    /** Each file's "type" names a registered RecipeSerializer whose codec reads the rest; bad files are skipped. */
    @Override
    protected void apply(Map<ResourceLocation, JsonElement> entries, ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : entries.entrySet()) {
            try {
                loaded.add(fromJson(e.getKey(), e.getValue()));
            } catch (RuntimeException ex) {
                LOGGER.error("Parsing error loading recipe {}: {}", e.getKey(), ex.getMessage());
            }
        }
        replaceRecipes(loaded);
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonElement json) {
        Object vanilla = RecipeSerializer.SHAPED_RECIPE; // makes sure the vanilla serializers are registered
        String type = json.getAsJsonObject().get("type").getAsString();
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(type));
        if (serializer == null) {
            throw new IllegalArgumentException("Unknown recipe serializer " + type);
        }
        // Plain JsonOps is used; Minecraft parses with registry-aware ops built from its
        // registries.
        Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        return new RecipeHolder<>(id, recipe);
    }

    /** The first loaded recipe of {@code type} that matches {@code input}. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type,
                                                                                              I input, Level level) {
        // Unlike Minecraft, an empty input isn't turned away first; each loaded recipe's matches
        // is asked in load order.
        for (RecipeHolder<?> r : byId.values()) {
            if (r.value().getType() == type && ((T) r.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) r);
            }
        }
        return Optional.empty();
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return List.copyOf(byId.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        for (RecipeHolder<?> r : recipes) {
            map.put(r.id(), r);
        }
        byId = map;
    }
}
