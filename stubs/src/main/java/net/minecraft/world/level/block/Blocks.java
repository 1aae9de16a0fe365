// Stand-in for Minecraft's Blocks: the vanilla blocks the mods name, registered under minecraft ids.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", AirBlock::new, Properties.of().noCollission().replaceable());
    public static final Block STONE = simple("stone");
    public static final Block DIRT = simple("dirt");
    public static final Block GRASS_BLOCK = simple("grass_block");
    public static final Block COBBLESTONE = simple("cobblestone");
    public static final Block STONE_BRICKS = simple("stone_bricks");
    public static final Block OAK_PLANKS = simple("oak_planks");
    public static final Block SAND = simple("sand");
    public static final Block GRAVEL = simple("gravel");
    public static final Block CLAY = simple("clay");
    public static final Block GLASS = simple("glass");
    public static final Block BEDROCK = simple("bedrock");
    public static final Block COAL_ORE = simple("coal_ore");
    public static final Block IRON_ORE = simple("iron_ore");
    public static final Block GOLD_ORE = simple("gold_ore");
    public static final Block DIAMOND_ORE = simple("diamond_ore");
    public static final Block LAPIS_ORE = simple("lapis_ore");
    public static final Block REDSTONE_ORE = simple("redstone_ore");
    public static final Block EMERALD_ORE = simple("emerald_ore");
    public static final Block COPPER_ORE = simple("copper_ore");
    public static final Block OAK_LOG = log("oak_log");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block JUNGLE_LOG = log("jungle_log");
    public static final Block ACACIA_LOG = log("acacia_log");
    public static final Block DARK_OAK_LOG = log("dark_oak_log");
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, Properties.of().noOcclusion());
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", LeavesBlock::new, Properties.of().noOcclusion());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p),
            Properties.of().noCollission().replaceable());
    /**
     * Lava and the fire blocks are plain blocks here with default properties, so lava holds no
     * fluid and fire neither burns nor lets entities pass, while Minecraft builds lava as a liquid
     * block and fire as fire blocks with no collision.
     */
    public static final Block LAVA = simple("lava");
    public static final Block FIRE = simple("fire");
    public static final Block SOUL_FIRE = simple("soul_fire");
    public static final Block ICE = simple("ice");
    public static final Block PACKED_ICE = simple("packed_ice");
    public static final Block BLUE_ICE = simple("blue_ice");
    public static final Block MAGMA_BLOCK = simple("magma_block");
    public static final Block FARMLAND = register("farmland", FarmBlock::new, Properties.of());
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noCollission().randomTicks());
    public static final Block OAK_STAIRS = register("oak_stairs", p -> new StairBlock(OAK_PLANKS.defaultBlockState(), p),
            Properties.of().mapColor(MapColor.WOOD));
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new, Properties.of().noOcclusion());
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", TrapDoorBlock::new, Properties.of().noOcclusion());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", FenceGateBlock::new, Properties.of());
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of());
    public static final Block BARREL = register("barrel", BarrelBlock::new, Properties.of());
    public static final Block SHULKER_BOX = register("shulker_box", ShulkerBoxBlock::new, Properties.of());
    public static final Block COMPOSTER = register("composter", ComposterBlock::new, Properties.of());

    private Blocks() {
    }

    private static Block simple(String name) {
        return register(name, Block::new, Properties.of());
    }

    private static Block log(String name) {
        return register(name, RotatedPillarBlock::new, Properties.of().mapColor(MapColor.WOOD));
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name),
                factory.apply(properties));
    }
}
