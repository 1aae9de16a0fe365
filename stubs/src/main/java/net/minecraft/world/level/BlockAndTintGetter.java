// Stand-in for Minecraft's BlockAndTintGetter: a block getter used while drawing.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
