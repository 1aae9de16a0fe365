// Stand-in for Minecraft's ModelManager: answers every model with an empty one and every atlas with blank sprites.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private static final BakedModel EMPTY = (state, side, random) -> List.of();

    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();

    public BakedModel getModel(ModelResourceLocation location) {
        return EMPTY;
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }
}
