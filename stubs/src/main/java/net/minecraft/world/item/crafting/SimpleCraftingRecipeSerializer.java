// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: the serializer of a code-only crafting recipe (just a category).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.codec = CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC)
                .xmap(factory::create, CraftingRecipe::category);
        this.streamCodec = StreamCodec.of((RegistryFriendlyByteBuf buf, T recipe) -> buf.writeVarInt(recipe.category().ordinal()),
                buf -> factory.create(CraftingBookCategory.values()[buf.readVarInt()]));
    }

    @Override
    public MapCodec<T> codec() {
        return codec;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
