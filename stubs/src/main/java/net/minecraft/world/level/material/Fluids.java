// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under minecraft ids (with NeoForge's fluid types).
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Fluids {
    public static final Fluid EMPTY = register("empty",
            new Vanilla(type("empty", "block.minecraft.air"), () -> Items.AIR));
    public static final FlowingFluid WATER = register("water",
            new Vanilla(type("water", "block.minecraft.water"), () -> Items.WATER_BUCKET));
    /**
     * Lava's bucket is air here, unlike Minecraft, where it is the lava bucket.
     */
    public static final FlowingFluid LAVA = register("lava",
            new Vanilla(type("lava", "block.minecraft.lava"), () -> Items.AIR));

    private Fluids() {
    }

    private static FluidType type(String name, String descriptionId) {
        return Registry.register(NeoForgeRegistries.FLUID_TYPES, ResourceLocation.withDefaultNamespace(name),
                new FluidType(FluidType.Properties.create().descriptionId(descriptionId)));
    }

    private static <F extends Fluid> F register(String name, F fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(name), fluid);
    }

    private static final class Vanilla extends FlowingFluid {
        private final FluidType type;
        private final Supplier<Item> bucket;

        Vanilla(FluidType type, Supplier<Item> bucket) {
            this.type = type;
            this.bucket = bucket;
        }

        @Override
        public Item getBucket() {
            return bucket.get();
        }

        @Override
        public FluidType getFluidType() {
            return type;
        }
    }
}
