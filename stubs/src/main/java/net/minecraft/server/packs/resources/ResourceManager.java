// Stand-in for Minecraft's ResourceManager: the files of the loaded packs, by id (the host serves data/ folders).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {

    Optional<Resource> getResource(ResourceLocation id);

    /** Files under {@code path} (e.g. "shop") whose full id passes {@code filter}; ids keep the path and extension. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    Set<String> getNamespaces();
}
