// Stand-in for Minecraft's ShapelessRecipe: the vanilla shapeless crafting recipe ("minecraft:crafting_shapeless").
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    /**
     * 'group' is not read, and an empty list, more than nine ingredients or an empty ingredient
     * are accepted; Minecraft's codec rejects these.
     */
    public static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapelessRecipe::category),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(ShapelessRecipe::result),
            Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(ShapelessRecipe::ingredients)
    ).apply(i, ShapelessRecipe::new));
    /**
     * Category and group aren't sent, so a decoded recipe is always MISC; Minecraft's stream codec
     * sends both.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, ShapelessRecipe::result,
            Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), ShapelessRecipe::ingredients,
            (result, ingredients) -> new ShapelessRecipe(CraftingBookCategory.MISC, result, ingredients));

    private final CraftingBookCategory category;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(CraftingBookCategory category, ItemStack result, List<Ingredient> ingredients) {
        this.category = category;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    private ItemStack result() {
        return result;
    }

    private List<Ingredient> ingredients() {
        return ingredients;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    /** One item per ingredient, in any slot, nothing left over. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) {
                items.add(input.getItem(i));
            }
        }
        return items.size() == ingredients.size() && assign(items, 0, new boolean[items.size()]);
    }

    private boolean assign(List<ItemStack> items, int next, boolean[] used) {
        if (next == ingredients.size()) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!used[i] && ingredients.get(next).test(items.get(i))) {
                used[i] = true;
                if (assign(items, next + 1, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return NonNullList.of(Ingredient.EMPTY, ingredients.toArray(Ingredient[]::new));
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }
}
