// Stand-in for Minecraft's MultiBufferSource: gives the vertex buffer of a render type (the host passes one that drops vertices).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);
}
