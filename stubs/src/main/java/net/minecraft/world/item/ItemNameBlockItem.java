// Stand-in for Minecraft's ItemNameBlockItem: a block item named as an item (seeds).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class ItemNameBlockItem extends BlockItem {
    public ItemNameBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public String getDescriptionId() {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this);
        // Keeps '/' in the path, unlike Item here and vanilla.
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }
}
