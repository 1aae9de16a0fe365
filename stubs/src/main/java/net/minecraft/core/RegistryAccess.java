// Stand-in for Minecraft's RegistryAccess: the registries a level or server sees (here the built-in ones).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {
    };

    /**
     * Built-in registries only; Minecraft's also include data-driven ones.
     */
    default <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        @SuppressWarnings("unchecked")
        Registry<E> registry = (Registry<E>) BuiltInRegistries.REGISTRY.get(key.location());
        return Optional.ofNullable(registry);
    }
}
