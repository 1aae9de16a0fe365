// Stand-in for Minecraft's ComposterBlock: the composter and its compostable items.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ItemLike;

public class ComposterBlock extends Block {
    /**
     * Only three entries here; Minecraft's map lists many more items.
     */
    public static final Map<ItemLike, Float> COMPOSTABLES = new HashMap<>();

    static {
        // The game's chances for the compostable items this stand-in has.
        COMPOSTABLES.put(net.minecraft.world.item.Items.WHEAT_SEEDS, 0.3F);
        COMPOSTABLES.put(net.minecraft.world.item.Items.WHEAT, 0.65F);
        COMPOSTABLES.put(net.minecraft.world.item.Items.BREAD, 0.85F);
    }

    public ComposterBlock(Properties properties) {
        super(properties);
    }
}
