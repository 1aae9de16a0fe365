// Stand-in for Minecraft's DimensionDataStorage: a level's SavedData by name; saving keeps each one's tag here.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage() {
        this(RegistryAccess.BUILT_IN);
    }

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** The data named {@code name}: the loaded one, else read from its saved tag, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && saved.containsKey(name)) {
            data = factory.deserializer().apply(saved.get(name).getCompound("data"), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty data's tag ({"data": ...}) into this storage and clears its dirty flag. */
    public void save() {
        // Tags stay in this map; Minecraft writes each dirty entry to a file under the level's
        // data folder.
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag root = new CompoundTag();
                root.put("data", data.save(new CompoundTag(), registries));
                saved.put(name, root);
                data.setDirty(false);
            }
        });
    }
}
