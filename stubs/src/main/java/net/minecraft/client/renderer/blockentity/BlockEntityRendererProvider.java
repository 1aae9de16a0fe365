// Stand-in for Minecraft's BlockEntityRendererProvider: builds a block entity renderer from the client's render context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        /**
         * Makes a new dispatcher per context, whereas Minecraft's context hands out the game's
         * shared one.
         */
        private final BlockRenderDispatcher blockRenderDispatcher = new BlockRenderDispatcher();

        public BlockRenderDispatcher getBlockRenderDispatcher() {
            return blockRenderDispatcher;
        }

        public ItemRenderer getItemRenderer() {
            return Minecraft.getInstance().getItemRenderer();
        }
    }
}
