// Stand-in for the game's loot table loading: reads data/<ns>/loot_table/**.json into the server on reload.
package standin;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.loot.LootTable;

final class LootTableLoader {
    private static final String FOLDER = "loot_table";

    private LootTableLoader() {
    }

    /** Every loot table file, by id ("<ns>:blocks/<block>" for data/<ns>/loot_table/blocks/<block>.json). */
    static void load(ClassPathResources data, MinecraftServer server) {
        Map<ResourceLocation, LootTable> tables = new HashMap<>();
        // A file that fails to parse throws and ends the load; the game logs and skips it.
        data.listResources(FOLDER, id -> id.getPath().endsWith(".json")).forEach((id, resource) -> tables.put(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                        id.getPath().substring(FOLDER.length() + 1, id.getPath().length() - 5)),
                LootTable.fromJson(JsonParser.parseString(ClassPathResources.read(resource)).getAsJsonObject())));
        server.setLootTables(tables);
    }
}
