// Stand-in for NeoForge's ClientExtensionsManager: the client extensions registered per fluid type (vanilla water and lava built in).
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidType;

public final class ClientExtensionsManager {
    private static final Map<FluidType, IClientFluidTypeExtensions> FLUIDS = new ConcurrentHashMap<>();

    static {
        // Water gets one fixed tint here, not the per-position biome water color NeoForge's water
        // extension gives.
        FLUIDS.put(Fluids.WATER.getFluidType(), textures("block/water_still", "block/water_flow", 0xFF3F76E4));
        FLUIDS.put(Fluids.LAVA.getFluidType(), textures("block/lava_still", "block/lava_flow", 0xFFFFFFFF));
    }

    private ClientExtensionsManager() {
    }

    private static IClientFluidTypeExtensions textures(String still, String flowing, int tint) {
        return new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return ResourceLocation.withDefaultNamespace(still);
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return ResourceLocation.withDefaultNamespace(flowing);
            }

            @Override
            public int getTintColor() {
                return tint;
            }
        };
    }

    static IClientFluidTypeExtensions of(FluidType type) {
        return FLUIDS.getOrDefault(type, IClientFluidTypeExtensions.DEFAULT);
    }

    static void register(IClientFluidTypeExtensions extensions, FluidType type) {
        FLUIDS.put(type, extensions);
    }
}
