// Stand-in for Minecraft's SimpleJsonResourceReloadListener: reads every data/<ns>/<directory>/**.json, then apply().
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Implements PreparableReloadListener directly with its own final reload, unlike Minecraft, where
 * this class extends SimplePreparableReloadListener.
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Each JSON file, keyed by its id without the directory and ".json" (data/ns/shop/a/b.json -> ns:a/b). */
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        for (Map.Entry<ResourceLocation, Resource> e
                : resourceManager.listResources(directory, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(e.getKey().getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = e.getValue().openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                // On a duplicate id this keeps the first file, unlike Minecraft's put, which keeps
                // the later one; both then throw and log.
                if (json != null && out.putIfAbsent(id, json) != null) {
                    throw new IllegalStateException("Duplicate data file ignored with ID " + id);
                }
            } catch (IOException | RuntimeException ex) {
                org.slf4j.LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class)
                        .error("Couldn't parse data file {} from {}", id, e.getKey(), ex);
            }
        }
        return out;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> entries, ResourceManager resourceManager,
                                  ProfilerFiller profiler);

    @Override
    public final CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager resourceManager,
                                                ProfilerFiller preparationsProfiler, ProfilerFiller reloadProfiler,
                                                Executor backgroundExecutor, Executor gameExecutor) {
        return CompletableFuture.supplyAsync(() -> prepare(resourceManager, preparationsProfiler), backgroundExecutor)
                .thenCompose(barrier::wait)
                .thenAcceptAsync(entries -> apply(entries, resourceManager, reloadProfiler), gameExecutor);
    }
}
