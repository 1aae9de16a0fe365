/*
 * Declares the deferred registrations for a fertilized-water fluid and its liquid block and bucket
 * item. Both fluids are built from a shared properties helper that points at the holders of the
 * type, both fluids, the block and the bucket. The cross-references therefore resolve only when
 * the registries fire, not when this class loads. The block and bucket go into NorreTra.BLOCKS and
 * NorreTra.ITEMS, while register() attaches only the fluid-type and fluid registers.
 */
package com.norretra.fluid;

import com.norretra.NorreTra;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registers the fertilized water fluid: its fluid type, source and flowing
 * fluids, liquid block and bucket.
 */
public final class ModFluids {

    private ModFluids() {
    }

    /**
     * Entries registered here get ids under the "norretra" namespace, e.g.
     * norretra:fertilized_water.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "norretra");

    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(BuiltInRegistries.FLUID, "norretra");

    public static final DeferredHolder<FluidType, FluidType> FERTILIZED_WATER_TYPE =
            FLUID_TYPES.register("fertilized_water", () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid.norretra.fertilized_water")
                    .density(1000)
                    .viscosity(1000)
                    .canConvertToSource(false)));

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> FERTILIZED_WATER =
            FLUIDS.register("fertilized_water", () -> new BaseFlowingFluid.Source(fertilizedWaterProperties()));

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FERTILIZED_WATER_FLOWING =
            FLUIDS.register("flowing_fertilized_water", () -> new BaseFlowingFluid.Flowing(fertilizedWaterProperties()));

    /** Green tint colour of the fertilized water. */
    public static final int FERTILIZED_WATER_TINT = 0x6FA83C;

    public static final DeferredBlock<LiquidBlock> FERTILIZED_WATER_BLOCK =
            NorreTra.BLOCKS.register("fertilized_water", () -> new ModLiquidBlock(
                    FERTILIZED_WATER.get(),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                            .mapColor(MapColor.PLANT)
                            .noLootTable()
                            .pushReaction(PushReaction.DESTROY)));

    public static final DeferredItem<Item> FERTILIZED_WATER_BUCKET =
            NorreTra.ITEMS.register("fertilized_water_bucket", () -> new BucketItem(
                    FERTILIZED_WATER.get(),
                    new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));

    private static BaseFlowingFluid.Properties fertilizedWaterProperties() {
        // Holders are passed rather than resolved values, so building these properties needs none
        // of the registrations to have happened yet.
        return new BaseFlowingFluid.Properties(
                FERTILIZED_WATER_TYPE, FERTILIZED_WATER, FERTILIZED_WATER_FLOWING)
                .block(FERTILIZED_WATER_BLOCK)
                .bucket(FERTILIZED_WATER_BUCKET);
    }

    /** Plain liquid block subclass for the fertilized water. */
    private static class ModLiquidBlock extends LiquidBlock {
        /**
         * Adds no behaviour beyond LiquidBlock.
         */
        ModLiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties props) {
            super(fluid, props);
        }
    }

    /** Registers the fluid deferreds on the mod event bus. */
    public static void register(IEventBus modEventBus) {
        // Only the two fluid-side registers are attached here.
        FLUID_TYPES.register(modEventBus);
        FLUIDS.register(modEventBus);
    }
}
