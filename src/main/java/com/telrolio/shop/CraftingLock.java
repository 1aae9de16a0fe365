package com.telrolio.shop;

import com.telrolio.TelroLio;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Verrouillage de la fabrication.
 *
 * <p>Apres le rechargement des recettes, retire du RecipeManager toutes les
 * recettes des namespaces verrouilles, ainsi que les recettes d'etabli
 * (crafting, stonecutting, smithing) des namespaces qui ne sont pas autorises
 * a fabriquer.</p>
 */
public final class CraftingLock implements PreparableReloadListener {

    /** Namespaces dont on retire toutes les recettes. */
    private static final Set<String> LOCKED_NAMESPACES = Set.of("scguns");

    /** Namespaces dont les recettes d'etabli sont conservees. */
    private static final Set<String> ALLOWED_CRAFTERS = Set.of("telrolio", "norretra");

    /**
     * Only these three types count as bench recipes. Other types, such as smelting, stay for every
     * namespace unless that namespace is locked.
     */
    private static boolean isBench(RecipeType<?> type) {
        return type == RecipeType.CRAFTING || type == RecipeType.STONECUTTING || type == RecipeType.SMITHING;
    }

    private final RecipeManager recipes;

    public CraftingLock(RecipeManager recipes) {
        this.recipes = recipes;
    }

    @Override
    public CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager resources,
                                          ProfilerFiller preparation, ProfilerFiller reloadProfiler,
                                          Executor backgroundExecutor, Executor gameExecutor) {
        // The step waits at the barrier and then runs on the game executor, so it filters the
        // recipes only after the reload has filled the manager.
        return CompletableFuture.completedFuture(null)
                .thenCompose(barrier::wait)
                .thenRunAsync(this::apply, gameExecutor);
    }

    /**
     * A recipe is dropped when its namespace is locked. A bench-type recipe is also dropped when
     * its namespace is not in ALLOWED_CRAFTERS.
     */
    private void apply() {
        int removedFromBench = 0;
        List<RecipeHolder<?>> kept = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            if (locked(holder.id())) {
                continue;
            }
            // Les recettes d'etabli ne sont gardees que pour les namespaces autorises.
            if (isBench(holder.value().getType()) && !ALLOWED_CRAFTERS.contains(holder.id().getNamespace())) {
                removedFromBench++;
                continue;
            }
            kept.add(holder);
        }
        // This count includes both locked-namespace and bench removals. For example, 10 recipes
        // with 7 kept gives removed 3, and removedFromBench may be 2.
        int removed = recipes.getRecipes().size() - kept.size();
        // If nothing was dropped, the manager is left untouched and nothing is logged.
        if (removed > 0) {
            recipes.replaceRecipes(kept);
            TelroLio.LOGGER.info("[RP] {} recette(s) retiree(s), dont {} d'etabli. Fabrication reservee a {}.",
                    removed, removedFromBench, ALLOWED_CRAFTERS);
        }
    }

    private static boolean locked(ResourceLocation id) {
        return LOCKED_NAMESPACES.contains(id.getNamespace());
    }
}
