// Stand-in for Minecraft's PlayerModel: the humanoid player model (wide or slim arms), without geometry.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart root;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        this.root = root;
        this.slim = slim;
    }

    public boolean slim() {
        return slim;
    }

    /**
     * Poses nothing, unlike the game's model.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
    }
}
