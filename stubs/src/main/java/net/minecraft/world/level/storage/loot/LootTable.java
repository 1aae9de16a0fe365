// Stand-in for Minecraft's LootTable: a block loot table read from JSON, only as far as the mods' tables go.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Pools with constant {@code rolls}, {@code conditions} and {@code minecraft:item} entries (with their own
 * {@code conditions}). Conditions: {@code minecraft:survives_explosion} (no explosion breaks blocks here, so it
 * holds) and {@code minecraft:block_state_property} (exact property values). Anything else is refused on load.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private record Entry(Item item, Predicate<LootParams.Builder> condition) {
    }

    private record Pool(int rolls, Predicate<LootParams.Builder> condition, List<Entry> entries) {
    }

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement p : array(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : array(pool, "entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (!entry.get("type").getAsString().equals("minecraft:item")) {
                    throw new IllegalArgumentException("Unsupported loot entry " + entry);
                }
                ResourceLocation id = ResourceLocation.parse(entry.get("name").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(id)) {
                    throw new IllegalArgumentException("Unknown item in loot entry " + entry);
                }
                entries.add(new Entry(BuiltInRegistries.ITEM.get(id), conditions(entry)));
            }
            // No "functions" on a pool or an entry are read, so each chosen entry gives exactly
            // one item; Minecraft applies them, set_count among them.
            pools.add(new Pool(pool.get("rolls").getAsInt(), conditions(pool), entries));
        }
        return new LootTable(pools);
    }

    /** What the table gives for these parameters (the block's state among them). */
    public List<ItemStack> getRandomItems(LootParams.Builder params) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            if (!pool.condition().test(params)) {
                continue;
            }
            for (int i = 0; i < pool.rolls(); i++) {
                List<Entry> passing = pool.entries().stream().filter(e -> e.condition().test(params)).toList();
                if (!passing.isEmpty()) {
                    // Picks uniformly among the entries that pass and ignores any "weight";
                    // Minecraft draws by entry weight.
                    Entry chosen = passing.get(params.getLevel().getRandom().nextInt(passing.size()));
                    out.add(new ItemStack(chosen.item()));
                }
            }
        }
        return out;
    }

    private static JsonArray array(JsonObject json, String name) {
        return json.has(name) ? json.getAsJsonArray(name) : new JsonArray();
    }

    private static Predicate<LootParams.Builder> conditions(JsonObject json) {
        Predicate<LootParams.Builder> all = params -> true;
        for (JsonElement c : array(json, "conditions")) {
            JsonObject condition = c.getAsJsonObject();
            switch (condition.get("condition").getAsString()) {
                case "minecraft:survives_explosion" -> {
                }
                case "minecraft:block_state_property" -> {
                    // The condition's "block" field is not read, so only property values are
                    // compared; Minecraft also requires the state to belong to that block.
                    Map<String, JsonElement> wanted = condition.getAsJsonObject("properties").asMap();
                    all = all.and(params -> matches(params.getOptionalParameter(LootContextParams.BLOCK_STATE), wanted));
                }
                default -> throw new IllegalArgumentException("Unsupported loot condition " + condition);
            }
        }
        return all;
    }

    private static boolean matches(BlockState state, Map<String, JsonElement> wanted) {
        if (state == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> want : wanted.entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(want.getKey());
            if (property == null || !valueName(property, state).equals(want.getValue().getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(Property<T> property, BlockState state) {
        return property.getName(state.getValue(property));
    }
}
