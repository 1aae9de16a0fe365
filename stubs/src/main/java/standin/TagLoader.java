// Stand-in for the game's tag loading: binds data/<ns>/tags/item and tags/block JSON files to the registries on reload.
package standin;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

final class TagLoader {
    private TagLoader() {
    }

    /** Loads every item and block tag: "values" holds ids, {"id", "required"} entries and "#tag" references. */
    static void load(ClassPathResources data) {
        bind(data, "tags/item", BuiltInRegistries.ITEM, Registries.ITEM);
        bind(data, "tags/block", BuiltInRegistries.BLOCK, Registries.BLOCK);
    }

    private static <T> void bind(ClassPathResources data, String folder, Registry<T> registry,
                                 ResourceKey<? extends Registry<T>> key) {
        Map<ResourceLocation, JsonObject> files = new HashMap<>();
        data.listResources(folder, id -> id.getPath().endsWith(".json")).forEach((id, resource) -> files.put(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                        id.getPath().substring(folder.length() + 1, id.getPath().length() - 5)),
                JsonParser.parseString(ClassPathResources.read(resource)).getAsJsonObject()));
        for (ResourceLocation tag : files.keySet()) {
            registry.bindTag(TagKey.create(key, tag), members(tag, files, registry, new LinkedHashSet<>()));
        }
    }

    private static <T> Set<T> members(ResourceLocation tag, Map<ResourceLocation, JsonObject> files,
                                      Registry<T> registry, Set<T> out) {
        // Only "values" is read and "replace" is ignored; files keeps one JSON per tag id, so a
        // file with the same id overwrites an earlier one instead of being merged with it as the
        // game does across packs.
        for (JsonElement value : files.get(tag).getAsJsonArray("values")) {
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required")
                    || value.getAsJsonObject().get("required").getAsBoolean();
            if (id.startsWith("#")) {
                ResourceLocation ref = ResourceLocation.parse(id.substring(1));
                if (files.containsKey(ref)) {
                    members(ref, files, registry, out);
                } else if (required) {
                    // A missing required entry or tag throws and ends the whole load here, while
                    // the game logs that tag as unresolved and loads the rest.
                    throw new IllegalStateException("Tag " + tag + " names a missing tag " + id);
                }
            } else if (registry.containsKey(ResourceLocation.parse(id))) {
                out.add(registry.get(ResourceLocation.parse(id)));
            } else if (required) {
                throw new IllegalStateException("Tag " + tag + " names a missing entry " + id);
            }
        }
        return out;
    }
}
