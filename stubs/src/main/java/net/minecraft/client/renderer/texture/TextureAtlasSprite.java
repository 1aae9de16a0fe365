// Stand-in for Minecraft's TextureAtlasSprite: a named sprite spanning the whole texture (u and v from 0 to 1).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    public float getU0() {
        return 0.0f;
    }

    public float getU1() {
        return 1.0f;
    }

    public float getV0() {
        return 0.0f;
    }

    public float getV1() {
        return 1.0f;
    }
}
