// Stand-in for Minecraft's BlockRenderDispatcher: block models and their renderer (all empty here).
package net.minecraft.client.renderer.block;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }

    public BakedModel getBlockModel(BlockState state) {
        // Ignores state properties (empty variant), whereas Minecraft looks up each block state's
        // own model.
        return Minecraft.getInstance().getModelManager().getModel(
                new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), ""));
    }
}
