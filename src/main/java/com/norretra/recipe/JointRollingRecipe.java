/*
 * Rolls a joint from exactly one paper and exactly one material item with a potency above 0, in
 * any slots. rolled() is used as the match test and also as the source of the potency; assemble
 * computes it again and then adds the strain of the material. The nested serializer holds no data,
 * and both of its codecs encode one shared instance.
 */
package com.norretra.recipe;

import com.norretra.NorreTra;
import com.norretra.item.JointPotency;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * A joint is a sheet of paper wrapped around one unit of material. The material
 * carries the strain and the potency; the paper adds neither.
 */
public record JointRollingRecipe() implements CraftingRecipe {

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return rolled(input) > 0;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        int potency = rolled(input);
        // assemble returns an empty stack for any input that does not roll, so it does not depend
        // on matches having been checked first.
        if (potency <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack joint = new ItemStack(NorreTra.CANNABIS_JOINT.get());
        joint.set(ModDataComponents.POTENCY.get(), potency);
        return ModDataComponents.withStrain(joint, strainOf(input));
    }

    /**
     * The potency the inputs roll, or 0 if they are not a joint: exactly one
     * sheet of paper and exactly one material item with a potency above 0,
     * anywhere in the grid.
     */
    private static int rolled(CraftingInput input) {
        // These count paper sheets and material items separately. potency keeps the grade of the
        // last material seen.
        int paper = 0;
        int potency = 0;
        int materials = 0;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(Items.PAPER)) {
                paper++;
                continue;
            }
            int grade = JointPotency.of(stack);
            // Any item that is not paper and has no positive potency, such as a stray block, ends
            // the check at once with 0.
            if (grade <= 0) {
                return 0;
            }
            materials++;
            // This is overwritten for each material, but it counts only when materials ends at 1.
            // Paper plus one grade-3 item gives 3. Two papers, or paper plus two grade-3 items,
            // give 0.
            potency = grade;
        }
        return paper == 1 && materials == 1 ? potency : 0;
    }

    /** The strain of the first non-paper item in the grid. */
    private static StrainData strainOf(CraftingInput input) {
        // Once rolled() has passed, the only item that is not paper is the material, so its strain
        // is returned. DEFAULT is reached only when the grid has no such item.
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (!stack.isEmpty() && !stack.is(Items.PAPER)) {
                return ModDataComponents.getStrain(stack);
            }
        }
        return StrainData.DEFAULT;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Two slots are needed, one for the paper and one for the material.
        return width * height >= 2;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This display result carries no potency or strain; those are added only in assemble.
        return new ItemStack(NorreTra.CANNABIS_JOINT.get());
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return NorreTra.JOINT_ROLLING_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<JointRollingRecipe> {

        private static final JointRollingRecipe INSTANCE = new JointRollingRecipe();

        public static final MapCodec<JointRollingRecipe> CODEC =
                MapCodec.unit(INSTANCE);

        public static final StreamCodec<RegistryFriendlyByteBuf, JointRollingRecipe> STREAM_CODEC =
                StreamCodec.unit(INSTANCE);

        @Override
        public MapCodec<JointRollingRecipe> codec() { return CODEC; }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, JointRollingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
