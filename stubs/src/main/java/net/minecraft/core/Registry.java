// Stand-in for Minecraft's Registry: binds ids to objects, both ways, with tags.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {

    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    Holder<T> wrapAsHolder(T value);

    Set<ResourceLocation> keySet();

    /** Registers {@code value} under {@code id}; registering the same id twice fails. */
    Holder.Reference<T> registerValue(ResourceLocation id, T value);

    /** Replaces the members of a tag (what the host reads from data/<ns>/tags). */
    void bindTag(TagKey<T> tag, Collection<T> values);

    Set<T> getTagValues(TagKey<T> tag);

    default boolean isInTag(TagKey<T> tag, T value) {
        return getTagValues(tag).contains(value);
    }

    default boolean containsKey(ResourceLocation id) {
        return keySet().contains(id);
    }

    default T get(ResourceKey<T> key) {
        return get(key.location());
    }

    default Stream<T> stream() {
        return keySet().stream().map(this::get);
    }

    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(id -> {
            T value = get(id);
            return value == null ? DataResult.error(() -> "Unknown registry key in " + key() + ": " + id)
                    : DataResult.success(value);
        }, this::getKey);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.registerValue(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.registerValue(id, value);
    }
}
