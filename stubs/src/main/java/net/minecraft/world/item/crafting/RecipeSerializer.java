// Stand-in for Minecraft's RecipeSerializer: reads and writes a recipe kind (data codec and network codec).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    /**
     * Only the shaped and shapeless serializers are registered; Minecraft registers one per recipe
     * kind, so other types fail here.
     */
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", ShapedRecipe.CODEC, ShapedRecipe.STREAM_CODEC);
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE =
            register("crafting_shapeless", ShapelessRecipe.CODEC, ShapelessRecipe.STREAM_CODEC);

    MapCodec<T> codec();

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec,
                                                                      StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ResourceLocation.withDefaultNamespace(name),
                new RecipeSerializer<T>() {
                    public MapCodec<T> codec() {
                        return codec;
                    }

                    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
                        return streamCodec;
                    }
                });
    }
}
