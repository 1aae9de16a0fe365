// Stand-in for Minecraft's ReloadableServerResources: the server's data-driven managers (recipes).
package net.minecraft.server;

import net.minecraft.world.item.crafting.RecipeManager;

public class ReloadableServerResources {
    private final RecipeManager recipeManager = new RecipeManager();

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
