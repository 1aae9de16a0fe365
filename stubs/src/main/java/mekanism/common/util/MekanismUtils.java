// Stand-in for Mekanism's MekanismUtils: resource locations of Mekanism's own assets.
package mekanism.common.util;

import net.minecraft.resources.ResourceLocation;

public class MekanismUtils {
    public static ResourceLocation getResource(ResourceType type, String name) {
        return ResourceLocation.fromNamespaceAndPath("mekanism", type.prefix + name);
    }

    public enum ResourceType {
        GUI("gui/");

        private final String prefix;

        ResourceType(String prefix) {
            this.prefix = prefix;
        }
    }
}
