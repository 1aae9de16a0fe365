// Stand-in for Minecraft's BarrelBlock: a storage barrel.
package net.minecraft.world.level.block;

public class BarrelBlock extends Block {
    public BarrelBlock(Properties properties) {
        super(properties);
    }
}
