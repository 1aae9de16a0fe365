// Stand-in for NeoForge's BaseFlowingFluid: a mod fluid (source and flowing forms) tied to its type, block and bucket.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> source;
    private final Supplier<? extends Fluid> flowing;
    private final Supplier<? extends LiquidBlock> block;
    private final Supplier<? extends Item> bucket;

    protected BaseFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.source = properties.still;
        this.flowing = properties.flowing;
        this.block = properties.block;
        this.bucket = properties.bucket;
    }

    @Override
    public FluidType getFluidType() {
        return fluidType.get();
    }

    public Fluid getSource() {
        return source.get();
    }

    @Override
    public Item getBucket() {
        return bucket == null ? Items.AIR : bucket.get();
    }

    public LiquidBlock getBlock() {
        return block == null ? null : block.get();
    }

    /**
     * Overrides nothing here; NeoForge's Source is a source of amount 8.
     */
    public static class Source extends BaseFlowingFluid {
        public Source(Properties properties) {
            super(properties);
        }
    }

    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties properties) {
            super(properties);
        }
    }

    /**
     * NeoForge's Properties also set tick rate, slope distance and explosion resistance.
     */
    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends LiquidBlock> block;
        private Supplier<? extends Item> bucket;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still,
                          Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties block(Supplier<? extends LiquidBlock> block) {
            this.block = block;
            return this;
        }

        public Properties bucket(Supplier<? extends Item> bucket) {
            this.bucket = bucket;
            return this;
        }
    }
}
