/*
 * Shapeless crafting recipe that copies a strain from one ingredient onto its result. matches
 * collects the non-empty grid items and needs exactly one per ingredient, assigned by
 * backtracking; assemble then takes the strain of the first grid item that fits strainFrom, or the
 * default, and stamps it on a copy of the result. The serializer reads recipes from data through
 * CODEC and sends them to clients through STREAM_CODEC.
 */
package com.norretra.recipe;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * The shapeless twin of {@link ShapedStrainTransferRecipe}: any arrangement of the ingredients,
 * and the first item that matches 'strainFrom' gives the result its strain.
 */
public record StrainTransferRecipe(
        List<Ingredient> ingredients,
        Ingredient strainFrom,
        ItemStack result) implements CraftingRecipe {

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Empty cells are dropped, so the grid's layout never matters, only its items.
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) items.add(input.getItem(i));
        }
        // Like vanilla shapeless recipes: one item per ingredient, nothing left over.
        return items.size() == ingredients.size() && assign(items, 0, new boolean[items.size()]);
    }

    /** Backtracking match of ingredient {@code next} onwards to the items not yet used. */
    private boolean assign(List<ItemStack> items, int next, boolean[] used) {
        // Every ingredient has been given an item, so the match is complete.
        if (next == ingredients.size()) return true;
        for (int i = 0; i < items.size(); i++) {
            // Each item may serve only one ingredient, marked in used.
            if (!used[i] && ingredients.get(next).test(items.get(i))) {
                used[i] = true;
                if (assign(items, next + 1, used)) return true;
                // Undo the mark so a later ingredient can still try this item. A greedy match
                // could fail: ingredients A accepting sugar or paper and B accepting only paper,
                // with items paper then sugar; A takes paper, B finds only sugar, and the retry
                // gives A sugar and B paper.
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // matches never tests strainFrom, so a grid without such an item still crafts, with
        // DEFAULT.
        StrainData strain = StrainData.DEFAULT;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && strainFrom.test(stack)) {
                strain = ModDataComponents.getStrain(stack);
                // Only the first fitting item in grid order counts; others are ignored.
                break;
            }
        }
        // The copy keeps the recipe's own result stack free of the strain.
        return ModDataComponents.withStrain(result.copy(), strain);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with enough cells fits, so 2×2 takes up to four ingredients.
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // The stored stack without any strain, since no grid is known here.
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // Copies the ingredient list into the list type the interface returns.
        return NonNullList.of(Ingredient.EMPTY, ingredients.toArray(Ingredient[]::new));
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return NorreTra.STRAIN_TRANSFER_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<StrainTransferRecipe> {

        /**
         * Data fields are ingredients, strain_from and result, in the order the record constructor
         * takes them.
         */
        public static final MapCodec<StrainTransferRecipe> CODEC =
                RecordCodecBuilder.mapCodec(instance -> instance.group(
                        Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(StrainTransferRecipe::ingredients),
                        Ingredient.CODEC.fieldOf("strain_from").forGetter(StrainTransferRecipe::strainFrom),
                        ItemStack.STRICT_CODEC.fieldOf("result").forGetter(StrainTransferRecipe::result)
                ).apply(instance, StrainTransferRecipe::new));

        /**
         * Wire order follows the pairs listed: ingredients, strain source, result; both sides must
         * use this same codec.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, StrainTransferRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), StrainTransferRecipe::ingredients,
                        Ingredient.CONTENTS_STREAM_CODEC, StrainTransferRecipe::strainFrom,
                        ItemStack.STREAM_CODEC, StrainTransferRecipe::result,
                        StrainTransferRecipe::new);

        @Override
        public MapCodec<StrainTransferRecipe> codec() { return CODEC; }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, StrainTransferRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
