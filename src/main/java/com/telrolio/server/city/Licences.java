/*
 * Keeps at most one street-vendor licence per player UUID as world saved data, stored as an NBT
 * list under "licences". issue and revoke change the map and flag it dirty, so the game writes it
 * out through save. load rebuilds the same map when the world reopens. Validity compares a
 * caller-supplied epoch second with the stored expiry.
 */
package com.telrolio.server.city;

import com.telrolio.RpConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Street-vendor licences, one per player. Each lasts {@link #validSeconds()} from
 * the moment it is issued.
 *
 * <p>The clock is passed in rather than read here.
 */
public class Licences extends SavedData {

    public static final String FILE_ID = "telrolio_licences";

    /** Validity of a licence, in seconds, as configured. */
    public static long validSeconds() {
        // Read on each call, so a config change affects only licences issued afterwards; stored
        // expiries are not recomputed.
        return RpConfig.licenceValidSeconds();
    }

    public record Licence(UUID holder, String name, long issued, long expires, int plot) {
        public boolean isValidAt(long nowEpochSeconds) {
            // Expiry is exclusive and the issue time is not checked: with expires 4600, time 4599
            // is valid and 4600 is not.
            return nowEpochSeconds < expires;
        }
    }

    /**
     * Insertion order is kept, so save and all list holders by first issue; a renewal keeps the
     * holder's original position.
     */
    private final Map<UUID, Licence> issued = new LinkedHashMap<>();

    public static SavedData.Factory<Licences> factory() {
        return new SavedData.Factory<>(Licences::new, Licences::load);
    }

    private static Licences load(CompoundTag tag, HolderLookup.Provider registries) {
        Licences register = new Licences();
        ListTag list = tag.getList("licences", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Entries without a UUID are skipped; other missing fields read as an empty name and
            // zeros, so expires 0 counts as lapsed for any positive time.
            if (!entry.hasUUID("id")) continue;
            UUID holder = entry.getUUID("id");
            register.issued.put(holder, new Licence(
                    holder,
                    entry.getString("name"),
                    entry.getLong("issued"),
                    entry.getLong("expires"),
                    entry.getInt("plot")));
        }
        return register;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        issued.forEach((id, licence) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            entry.putString("name", licence.name());
            entry.putLong("issued", licence.issued());
            entry.putLong("expires", licence.expires());
            entry.putInt("plot", licence.plot());
            list.add(entry);
        });
        tag.put("licences", list);
        return tag;
    }

    /** Issues — or renews — a licence starting now. */
    public Licence issue(UUID holder, String name, int plot, long nowEpochSeconds) {
        // Example: now 1000 with 3600 configured seconds gives expires 4600; a renewal replaces
        // the name, the plot and both times.
        Licence licence = new Licence(holder, name, nowEpochSeconds,
                nowEpochSeconds + validSeconds(), plot);
        issued.put(holder, licence);
        setDirty();
        return licence;
    }

    public Optional<Licence> of(UUID holder) {
        return Optional.ofNullable(issued.get(holder));
    }

    /** True only if {@code holder} holds a licence that has not lapsed at this instant. */
    public boolean isLicensed(UUID holder, long nowEpochSeconds) {
        // Having no licence and having a lapsed one both give false; lapsed entries stay stored
        // until revoked.
        return of(holder).filter(licence -> licence.isValidAt(nowEpochSeconds)).isPresent();
    }

    public void revoke(UUID holder) {
        if (issued.remove(holder) != null) setDirty();
    }

    public List<Licence> all() {
        return new ArrayList<>(issued.values());
    }
}
