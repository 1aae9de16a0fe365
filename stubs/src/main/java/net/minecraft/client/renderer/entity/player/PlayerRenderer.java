// Stand-in for Minecraft's PlayerRenderer: the renderer of one player skin shape (wide or slim).
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim),
                0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        // Every player gets the same fixed wide skin here, while Minecraft returns the player's
        // own skin texture.
        return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    }
}
