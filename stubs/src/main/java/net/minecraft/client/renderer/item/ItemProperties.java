// Stand-in for Minecraft's ItemProperties: the item model properties registered per item (readable by a run).
package net.minecraft.client.renderer.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES =
            new ConcurrentHashMap<>();

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new ConcurrentHashMap<>()).put(name, property);
    }

    public static ClampedItemPropertyFunction getProperty(Item item, ResourceLocation name) {
        // Only per-item registrations are looked up here. Minecraft checks its generic properties,
        // such as damage, first.
        Map<ResourceLocation, ClampedItemPropertyFunction> props = PROPERTIES.get(item);
        return props == null ? null : props.get(name);
    }
}
