// Stand-in for NeoForge's RegisterEvent: fired on each mod bus once per registry, in registration order.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** The registry when this event is for {@code key}, else null. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key.equals(registryKey) ? (Registry<T>) registry : null;
    }

    /** Registers the supplied value under {@code id} when this event is for {@code key}; returns it (else null). */
    public <T> T register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> valueSupplier) {
        // Unlike NeoForge's register, which returns nothing, this hands back the value, or null.
        Registry<T> target = getRegistry(key);
        if (target == null) {
            return null;
        }
        T value = valueSupplier.get();
        Registry.register(target, id, value);
        return value;
    }
}
