// Stand-in for Minecraft's RecipeType: a kind of recipe (crafting, smelting, ...).
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Minecraft also registers blasting, smoking and campfire_cooking types.
     */
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<Recipe<?>> SMELTING = register("smelting");
    RecipeType<Recipe<?>> STONECUTTING = register("stonecutting");
    RecipeType<Recipe<?>> SMITHING = register("smithing");

    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        RecipeType<T> type = new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }
}
