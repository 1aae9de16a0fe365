// Stand-in for Mojang's VertexConsumer: takes vertices and does nothing with them (nothing is drawn here).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix4f;

public interface VertexConsumer {
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    default VertexConsumer setLight(int light) {
        return this;
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    /**
     * Writes nothing in this stub, while Minecraft's version emits the quad's four vertices with
     * the given colour, light and overlay.
     */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, float a, int light,
                             int overlay, boolean readExistingColor) {
    }
}
