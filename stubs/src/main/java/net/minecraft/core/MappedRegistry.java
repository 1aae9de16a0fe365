// Stand-in for Minecraft's MappedRegistry: a Registry kept in insertion-ordered maps.
package net.minecraft.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null || !ref.isBound() ? null : ref.value();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return java.util.Collections.unmodifiableSet(byId.keySet());
    }

    /**
     * This registry is never frozen, so registering succeeds at any time. Minecraft's built-in
     * registries throw once they are frozen.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Holder.Reference<T> registerValue(ResourceLocation id, T value) {
        Holder.Reference<T> ref = byId.get(id);
        if (ref != null && ref.isBound()) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        if (ref == null) {
            ref = new Holder.Reference<>(this, ResourceKey.create((ResourceKey<Registry<T>>) key, id), value);
            byId.put(id, ref);
        } else {
            ref.bind(value);
        }
        byValue.put(value, ref);
        return ref;
    }

    @Override
    public void bindTag(TagKey<T> tag, Collection<T> values) {
        tags.put(tag, new LinkedHashSet<>(values));
    }

    @Override
    public Set<T> getTagValues(TagKey<T> tag) {
        return tags.getOrDefault(tag, Set.of());
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().filter(Holder.Reference::isBound).map(Holder.Reference::value).toList().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
