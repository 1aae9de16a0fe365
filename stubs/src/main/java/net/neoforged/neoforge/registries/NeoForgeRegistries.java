// Stand-in for NeoForge's NeoForgeRegistries: the registries NeoForge adds (attachment types, fluid types).
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Only two of NeoForge's registries are here. Each is a plain MappedRegistry, added to
 * BuiltInRegistries.REGISTRY when this class loads, which the empty init() forces. NeoForge builds
 * them with RegistryBuilder.
 */
public final class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = create(Keys.ATTACHMENT_TYPES);
    public static final Registry<FluidType> FLUID_TYPES = create(Keys.FLUID_TYPES);

    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES = key("attachment_types");
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = key("fluid_type");

        private Keys() {
        }

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", name));
        }
    }

    private NeoForgeRegistries() {
    }

    /** Makes sure the registries above exist (and are listed in BuiltInRegistries.REGISTRY). */
    public static void init() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new MappedRegistry<>(key);
        BuiltInRegistries.REGISTRY.registerValue(key.location(), registry);
        return registry;
    }
}
