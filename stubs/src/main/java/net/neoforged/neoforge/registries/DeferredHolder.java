// Stand-in for NeoForge's DeferredHolder: a registry entry named before it exists, bound once registered.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = Objects.requireNonNull(key);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
                                                             ResourceLocation id) {
        return create(ResourceKey.create(registryKey, id));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        bind(true);
        return (T) holder.value();
    }

    @Override
    public R value() {
        return get();
    }

    /** Binds to the registered entry if its registry holds it; with {@code throwOnMissing}, fails otherwise. */
    protected final void bind(boolean throwOnMissing) {
        if (holder != null) {
            return;
        }
        NeoForgeRegistries.init();
        Registry<R> registry = BuiltInRegistries.byKey(ResourceKey.<R>createRegistryKey(key.registry()));
        Optional<Holder.Reference<R>> found = registry == null ? Optional.empty()
                : registry.getHolder(key.location()).filter(Holder::isBound);
        if (found.isPresent()) {
            holder = found.get();
        } else if (throwOnMissing) {
            // With throwOnMissing, a missing registry also ends in this NullPointerException.
            // NeoForge's DeferredHolder throws IllegalStateException when the registry is absent,
            // and uses this NullPointerException only for an unbound entry.
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
    }

    @Override
    public boolean isBound() {
        bind(false);
        return holder != null && holder.isBound();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean is(ResourceLocation id) {
        return key.location().equals(id);
    }

    @Override
    public boolean is(TagKey<R> tag) {
        bind(false);
        return holder != null && holder.is(tag);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> other && other.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
