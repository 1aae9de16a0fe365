/*
 * Turns one sift screen with at least 64 remaining into six rosin bags. matches and assemble both
 * use intactScreen, so a result appears only for a lone qualifying screen in any slot. The nested
 * serializer has no fields, and its codecs encode one shared instance.
 */
package com.norretra.recipe;

import com.norretra.NorreTra;
import com.norretra.item.SiftScreens;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * A single sift screen with enough left on it crafts into a set of rosin bags.
 */
public record RosinBagRecipe() implements CraftingRecipe {

    public static final int BAGS_PER_SCREEN = 6;

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return intactScreen(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return intactScreen(input)
                ? new ItemStack(NorreTra.ROSIN_BAG.get(), BAGS_PER_SCREEN)
                : ItemStack.EMPTY;
    }

    /**
     * True when the grid holds exactly one item, a sift screen with at least
     * 64 remaining.
     */
    private static boolean intactScreen(CraftingInput input) {
        // This holds the single non-empty stack found so far, and stays EMPTY until one is found.
        ItemStack screen = ItemStack.EMPTY;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            // A second non-empty stack of any kind fails the recipe.
            if (!screen.isEmpty()) {
                return false;
            }
            screen = stack;
        }
        // An empty grid fails at the first test. A screen with 63 remaining fails and one with 64
        // passes.
        return !screen.isEmpty()
                && screen.is(NorreTra.SIFT_SCREEN.get())
                && SiftScreens.remaining(screen) >= 64;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // One slot is enough for the lone screen.
        return width * height >= 1;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This is the display result. It matches what assemble returns on success: six bags.
        return new ItemStack(NorreTra.ROSIN_BAG.get(), BAGS_PER_SCREEN);
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return NorreTra.ROSIN_BAG_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<RosinBagRecipe> {

        private static final RosinBagRecipe INSTANCE = new RosinBagRecipe();

        public static final MapCodec<RosinBagRecipe> CODEC =
                MapCodec.unit(INSTANCE);

        public static final StreamCodec<RegistryFriendlyByteBuf, RosinBagRecipe> STREAM_CODEC =
                StreamCodec.unit(INSTANCE);

        @Override
        public MapCodec<RosinBagRecipe> codec() { return CODEC; }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, RosinBagRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
