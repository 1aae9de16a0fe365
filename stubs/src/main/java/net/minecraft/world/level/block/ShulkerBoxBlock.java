// Stand-in for Minecraft's ShulkerBoxBlock: a shulker box.
package net.minecraft.world.level.block;

/**
 * No facing property or block entity here, unlike Minecraft.
 */
public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(Properties properties) {
        super(properties);
    }
}
