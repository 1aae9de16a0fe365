// Stand-in for Minecraft's ModelPart: a baked model part (no geometry here).
package net.minecraft.client.model.geom;

public final class ModelPart {
    private final ModelLayerLocation layer;

    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }

    public ModelLayerLocation layer() {
        return layer;
    }
}
