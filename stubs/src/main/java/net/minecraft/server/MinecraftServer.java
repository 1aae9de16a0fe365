// Stand-in for Minecraft's MinecraftServer: the levels by dimension key, the player list and the tick count.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private int tickCount;
    private boolean running = true;
    /** The loot tables by id ("<ns>:blocks/<block>"), as the last data reload read them. */
    private Map<net.minecraft.resources.ResourceLocation, net.minecraft.world.level.storage.loot.LootTable> lootTables =
            Map.of();

    /** A server with an overworld and a level for each other key given. */
    @SafeVarargs
    public MinecraftServer(ResourceKey<Level>... dimensions) {
        createLevel(Level.OVERWORLD);
        for (ResourceKey<Level> key : dimensions) {
            createLevel(key);
        }
    }

    public ServerLevel createLevel(ResourceKey<Level> key) {
        return levels.computeIfAbsent(key, k -> new ServerLevel(this, k));
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    /** The loot table of that id; the empty table (no drops) when the data holds none. */
    public net.minecraft.world.level.storage.loot.LootTable getLootTable(net.minecraft.resources.ResourceLocation id) {
        return lootTables.getOrDefault(id, net.minecraft.world.level.storage.loot.LootTable.EMPTY);
    }

    public void setLootTables(
            Map<net.minecraft.resources.ResourceLocation, net.minecraft.world.level.storage.loot.LootTable> tables) {
        this.lootTables = Map.copyOf(tables);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    /** One server tick: count it and tick every level. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }

    /** Saves every level's data storage. */
    public void saveAllData() {
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void halt() {
        running = false;
    }

    /**
     * Always true in this stub; in Minecraft only a dedicated server answers true, and the
     * integrated single-player server answers false.
     */
    public boolean isDedicatedServer() {
        return true;
    }
}
