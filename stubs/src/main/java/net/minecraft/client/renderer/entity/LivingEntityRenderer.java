// Stand-in for Minecraft's LivingEntityRenderer: a model and its layers, each layer drawn after the model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** The layers added so far. */
    public List<RenderLayer<T, M>> layers() {
        return layers;
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight) {
        // Unlike Minecraft, this stub never draws the model itself. Each layer gets zero limb
        // swing, head yaw and head pitch instead of values worked out from the entity.
        float age = entity.tickCount + partialTick;
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, buffers, packedLight, entity, 0.0f, 0.0f, partialTick, age, 0.0f, 0.0f);
        }
    }
}
