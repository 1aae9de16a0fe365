// Stand-in for Minecraft's TextureAtlas: hands out whole-texture sprites.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final ResourceLocation location;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        // Any name gets a new whole-texture sprite here. Minecraft returns stitched sprites or its
        // missing sprite.
        return new TextureAtlasSprite(name);
    }
}
