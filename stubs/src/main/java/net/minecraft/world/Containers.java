// Stand-in for Minecraft's Containers: dropping items into the world.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Spawns {@code stack} as an item entity at (x, y, z) (server side only). */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (!level.isClientSide() && !stack.isEmpty()) {
            // One item entity gets the whole stack here; Minecraft splits it into randomly sized
            // pieces with random motion.
            level.addFreshEntity(new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.copy()));
            stack.setCount(0);
        }
    }
}
