// Stand-in for NeoForge's IClientFluidTypeExtensions: a fluid type's textures and tint on the client.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * NeoForge's interface also has per-position tint, overlay and fog hooks, absent here.
 */
public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    static IClientFluidTypeExtensions of(FluidType type) {
        return ClientExtensionsManager.of(type);
    }

    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getFlowingTexture() {
        return null;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }
}
