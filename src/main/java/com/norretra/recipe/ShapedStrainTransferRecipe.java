/*
 * A shaped recipe whose match comes wholly from the standard pattern and whose result is a copy of
 * a configured stack with strain data added. strainFrom picks the donor: the non-empty slot with
 * the lowest index that it accepts. The serializer reads the pattern fields plus "strain_from" and
 * "result", and sends the same three values over the network in that order.
 */
package com.norretra.recipe;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

/**
 * A shaped crafting recipe that copies a strain to the result item. The first
 * ingredient that matches 'strainFrom' provides its strain data (default if
 * none matches).
 */
public record ShapedStrainTransferRecipe(
        ShapedRecipePattern pattern,
        Ingredient strainFrom,
        ItemStack result) implements CraftingRecipe {

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // This stays DEFAULT when no slot is accepted by strainFrom.
        StrainData strain = StrainData.DEFAULT;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // The break keeps the first match. With donor items in slots 1 and 4, slot 1 gives the
            // strain.
            if (!stack.isEmpty() && strainFrom.test(stack)) {
                strain = ModDataComponents.getStrain(stack);
                break;
            }
        }
        // The stored result is copied so each craft gets its own stack and the recipe's template
        // is not changed.
        return ModDataComponents.withStrain(result.copy(), strain);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The grid must be at least as wide and as high as the pattern.
        return width >= pattern.width() && height >= pattern.height();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This returns the stored template stack itself, without any strain data.
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // Only the pattern's ingredients are listed. strainFrom is used for the strain lookup, not
        // for matching.
        return pattern.ingredients();
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return NorreTra.SHAPED_STRAIN_TRANSFER_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<ShapedStrainTransferRecipe> {

        public static final MapCodec<ShapedStrainTransferRecipe> CODEC =
                RecordCodecBuilder.mapCodec(instance -> instance.group(
                        ShapedRecipePattern.MAP_CODEC.forGetter(ShapedStrainTransferRecipe::pattern),
                        Ingredient.CODEC.fieldOf("strain_from").forGetter(ShapedStrainTransferRecipe::strainFrom),
                        ItemStack.STRICT_CODEC.fieldOf("result").forGetter(ShapedStrainTransferRecipe::result)
                ).apply(instance, ShapedStrainTransferRecipe::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedStrainTransferRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        ShapedRecipePattern.STREAM_CODEC, ShapedStrainTransferRecipe::pattern,
                        Ingredient.CONTENTS_STREAM_CODEC, ShapedStrainTransferRecipe::strainFrom,
                        ItemStack.STREAM_CODEC, ShapedStrainTransferRecipe::result,
                        ShapedStrainTransferRecipe::new);

        @Override
        public MapCodec<ShapedStrainTransferRecipe> codec() { return CODEC; }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedStrainTransferRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
