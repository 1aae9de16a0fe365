// Stand-in for Minecraft's ChestBlock: a storage chest.
package net.minecraft.world.level.block;

/**
 * No facing property or block entity here, unlike Minecraft's chest.
 */
public class ChestBlock extends Block {
    public ChestBlock(Properties properties) {
        super(properties);
    }
}
