// Stand-in for Minecraft's ShapedRecipe: the vanilla shaped crafting recipe ("minecraft:crafting_shaped").
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    /**
     * 'group' and 'show_notification' are not read, so they are lost on load; Minecraft's codec
     * keeps both.
     */
    public static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
            ShapedRecipePattern.MAP_CODEC.forGetter(ShapedRecipe::pattern),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(ShapedRecipe::result)
    ).apply(i, ShapedRecipe::new));
    /**
     * Category isn't sent, so a decoded recipe is always MISC; Minecraft's stream codec also sends
     * group, category and the notification flag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.composite(
            ShapedRecipePattern.STREAM_CODEC, ShapedRecipe::pattern,
            ItemStack.STREAM_CODEC, ShapedRecipe::result,
            (pattern, result) -> new ShapedRecipe(CraftingBookCategory.MISC, pattern, result));

    private final CraftingBookCategory category;
    private final ShapedRecipePattern pattern;
    private final ItemStack result;

    public ShapedRecipe(CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result) {
        this.category = category;
        this.pattern = pattern;
        this.result = result;
    }

    public ShapedRecipePattern pattern() {
        return pattern;
    }

    private ItemStack result() {
        return result;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width >= pattern.width() && height >= pattern.height();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return pattern.ingredients();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }
}
