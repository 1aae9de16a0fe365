/*
 * Crafts one hash brick bag from a grid that is exactly 3x3 with a hash brick in every slot.
 * Strain, strain tags, extract type and the mixed flag come from slot 0 alone. The strain names of
 * the other eight bricks are merged into the result, and the micron value is the largest found
 * across all nine bricks.
 */
package com.norretra.recipe;

import com.norretra.NorreTra;
import com.norretra.item.ExtractType;
import com.norretra.registry.ModDataComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Nine hash bricks in a 3x3. The bag takes the first brick's strain and is as
 * coarse as the coarsest brick inside.
 */
public class HashBrickBagRecipe extends CustomRecipe {

    public static final int BRICKS = 9;

    public HashBrickBagRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Only a 3x3 input passes this check. The loop then rejects any slot that is not a hash
        // brick, including an empty one, because an empty stack matches no item.
        if (input.width() != 3 || input.height() != 3) {
            return false;
        }
        for (int slot = 0; slot < input.size(); slot++) {
            if (!input.getItem(slot).is(NorreTra.HASH_BRICK.get())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack result = new ItemStack(NorreTra.HASH_BRICK_BAG_ITEM.get());

        // The first brick decides the strain.
        ItemStack first = input.getItem(0);
        // assemble does not check the input again. It relies on matches having passed, so slot 0
        // holds a brick.
        result.set(ModDataComponents.STRAIN.get(), ModDataComponents.getStrain(first));
        result.set(ModDataComponents.STRAINS.get(), ModDataComponents.getStrainTags(first));

        // Only copied when the first brick has an extract type.
        ExtractType type = first.get(ModDataComponents.EXTRACT_TYPE.get());
        if (type != null) {
            result.set(ModDataComponents.EXTRACT_TYPE.get(), type);
        }
        // The component is set only when the flag is true, so a first brick that is not mixed
        // leaves it absent.
        if (ModDataComponents.isMixed(first)) {
            result.set(ModDataComponents.MIXED.get(), true);
        }

        // Coarsest wins: the highest micron value among the bricks.
        Integer micron = first.get(ModDataComponents.MICRON.get());
        // The loop starts at slot 1 because slot 0 already supplied the strain and the starting
        // micron. For example, microns of none, 73, 120 and 45 leave micron at 120. If no brick
        // has a micron, the component is never set.
        for (int slot = 1; slot < input.size(); slot++) {
            ItemStack brick = input.getItem(slot);
            ModDataComponents.mergeStrainNames(result, brick);
            Integer brickMicron = brick.get(ModDataComponents.MICRON.get());
            if (brickMicron != null && (micron == null || brickMicron > micron)) {
                micron = brickMicron;
            }
        }
        if (micron != null) {
            result.set(ModDataComponents.MICRON.get(), micron);
        }
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The recipe fits only a grid at least 3 wide and 3 high.
        return width >= 3 && height >= 3;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return NorreTra.HASH_BRICK_BAG_SERIALIZER.get();
    }
}
