// Stand-in for Minecraft's Items: the vanilla items the mods name, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item OAK_STAIRS = block(Blocks.OAK_STAIRS);
    /**
     * A plain item here, so it places no block, unlike Minecraft's redstone block item.
     */
    public static final Item REDSTONE_BLOCK = register("redstone_block", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item(new Item.Properties()));
    /**
     * Has no food component, so unlike Minecraft it can't be eaten.
     */
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket",
            new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket",
            new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    /**
     * A plain durable item, not a sword: no attack damage or speed modifiers as in Minecraft.
     */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)));

    private Items() {
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
