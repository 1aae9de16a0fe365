// Stand-in for Minecraft's ModelBlockRenderer: draws nothing.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    /**
     * Empty here, whereas Minecraft writes the model's quads into the consumer.
     */
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                            float red, float green, float blue, int light, int overlay, ModelData data,
                            RenderType renderType) {
    }
}
