package com.telrolio.server.data;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Everyone the city has ever met. Online players are found by walking the player list;
 * this index is what answers "who is Alex" when Alex is not here.
 *
 * <p>It stores names, not permission.
 */
public class PlayerIndex extends SavedData {

    public static final String FILE_ID = "telrolio_player_index";

    public record Known(String lastKnownName, long firstSeenEpochSeconds, long lastSeenEpochSeconds) {}

    private final Map<UUID, Known> byId = new HashMap<>();
    private final Map<String, UUID> byName = new HashMap<>();

    /** Saved-data factory: a constructor for a fresh index and a loader for a saved one. */
    public static SavedData.Factory<PlayerIndex> factory() {
        return new SavedData.Factory<>(PlayerIndex::new, PlayerIndex::load);
    }

    private static PlayerIndex load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerIndex index = new PlayerIndex();
        // A missing "players" key reads as an empty list, so a new or blank file loads as an empty
        // index.
        ListTag list = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Entries without an id are skipped rather than failing the whole load.
            if (entry.hasUUID("id")) {
                index.put(entry.getUUID("id"), new Known(
                        entry.getString("name"),
                        entry.getLong("first_seen"),
                        entry.getLong("last_seen")));
            }
        }
        return index;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        byId.forEach((id, known) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            entry.putString("name", known.lastKnownName());
            entry.putLong("first_seen", known.firstSeenEpochSeconds());
            entry.putLong("last_seen", known.lastSeenEpochSeconds());
            list.add(entry);
        });
        tag.put("players", list);
        return tag;
    }

    private void put(UUID id, Known known) {
        // Replaces any earlier record under the same UUID; the name map is updated separately
        // below.
        Known previous = byId.put(id, known);
        // A player keeps their UUID but not their name, between two sessions.
        if (previous != null && !previous.lastKnownName().equalsIgnoreCase(known.lastKnownName())) {
            // Only drop the old name if another player has not taken it since.
            byName.remove(lookupKey(previous.lastKnownName()), id);
        }
        // When two UUIDs share a name, whichever is put last owns the lookup.
        byName.put(lookupKey(known.lastKnownName()), id);
    }

    private static String lookupKey(String name) {
        // Locale.ROOT keeps case-folding stable across server locales, so "Alex" and "ALEX" share
        // one key.
        return name.toLowerCase(Locale.ROOT);
    }

    /** Record a login, keeping the first-seen timestamp of someone already known. */
    public void recordLogin(UUID id, String name, long epochSeconds) {
        Known existing = byId.get(id);
        long firstSeen = existing != null ? existing.firstSeenEpochSeconds() : epochSeconds;

        Known updated = new Known(name, firstSeen, epochSeconds);
        // Only a login with the same name in the same second matches, because the last-seen time
        // is part of the record.
        if (updated.equals(existing)) {
            return; // nothing to write, so the world file is not marked dirty
        }
        put(id, updated);
        setDirty();
    }

    public Optional<Known> byId(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<UUID> idForName(String name) {
        return Optional.ofNullable(byName.get(lookupKey(name)));
    }

    public Collection<UUID> allKnownIds() {
        // This is a read-only live view; it follows later logins rather than being a snapshot.
        return Collections.unmodifiableSet(byId.keySet());
    }

    public int size() {
        return byId.size();
    }
}
