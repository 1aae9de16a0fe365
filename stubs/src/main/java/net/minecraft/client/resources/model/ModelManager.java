// Stand-in for Minecraft's ModelManager: answers every model with an empty one and every atlas with blank sprites.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private static final BakedModel EMPTY = (state, side, random) -> List.of();

    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();
    private final List<ModelResourceLocation> asked = new ArrayList<>();

    public BakedModel getModel(ModelResourceLocation location) {
        synchronized (asked) {
            asked.add(location);
        }
        return EMPTY;
    }

    /** The model locations renderers looked up, in order. */
    public List<ModelResourceLocation> asked() {
        synchronized (asked) {
            return List.copyOf(asked);
        }
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }
}
