package com.telrolio.server.police;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * État de contention d'un joueur : menotté et/ou immobilisé.
 *
 * <ul>
 *   <li><b>Menotté</b> — porté jusqu'à ce qu'un policier le libère. Il ne peut ni casser, ni
 *       poser, ni frapper, ni ouvrir quoi que ce soit.</li>
 *   <li><b>Immobilisé</b> — au Serflex/Taser, pour un court délai : ne peut pas marcher, ni
 *       sauter.</li>
 * </ul>
 */
public class Restraints extends SavedData {

    public static final String FILE_ID = "telrolio_restraints";

    private final Set<UUID> cuffed = new LinkedHashSet<>();
    /** UUID → instant (epoch seconds) jusqu'auquel il reste immobilisé. */
    private final Map<UUID, Long> pinnedUntil = new HashMap<>();

    public static SavedData.Factory<Restraints> factory() {
        return new SavedData.Factory<>(Restraints::new, Restraints::load);
    }

    private static Restraints load(CompoundTag tag, HolderLookup.Provider registries) {
        Restraints data = new Restraints();
        ListTag cuffs = tag.getList("cuffed", Tag.TAG_COMPOUND);
        for (int i = 0; i < cuffs.size(); i++) {
            CompoundTag entry = cuffs.getCompound(i);
            if (entry.hasUUID("id")) {
                data.cuffed.add(entry.getUUID("id"));
            }
        }
        ListTag pins = tag.getList("pinned", Tag.TAG_COMPOUND);
        for (int i = 0; i < pins.size(); i++) {
            CompoundTag entry = pins.getCompound(i);
            if (entry.hasUUID("id")) {
                data.pinnedUntil.put(entry.getUUID("id"), entry.getLong("until"));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag cuffs = new ListTag();
        for (UUID id : cuffed) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            cuffs.add(entry);
        }
        tag.put("cuffed", cuffs);

        ListTag pins = new ListTag();
        pinnedUntil.forEach((id, until) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            // Times are saved as absolute epoch seconds, so a pin that has expired by load time is
            // cleaned up on the next pinLeft call.
            entry.putLong("until", until);
            pins.add(entry);
        });
        tag.put("pinned", pins);
        return tag;
    }

    // ------------------------------------------------------------------------------------
    //  Menottes
    // ------------------------------------------------------------------------------------

    public boolean isCuffed(UUID player) {
        return cuffed.contains(player);
    }

    /** Bascule l'état. Retourne {@code true} s'il est désormais menotté. */
    public boolean toggleCuffs(UUID player) {
        // The result is the new state. The data is marked dirty on every call because every call
        // changes the set.
        boolean now = !cuffed.contains(player);
        if (now) {
            cuffed.add(player);
        } else {
            cuffed.remove(player);
        }
        setDirty();
        return now;
    }

    // ------------------------------------------------------------------------------------
    //  Immobilisation (Serflex / Taser)
    // ------------------------------------------------------------------------------------

    /** Immobilise jusqu'à {@code seconds} secondes après {@code nowEpochSeconds}. */
    public void pin(UUID player, int seconds, long nowEpochSeconds) {
        // For example, a Taser of 5 s received while a Serflex pin still has 30 s left keeps the
        // 30 s.
        long until = nowEpochSeconds + seconds;
        // On n'écourte jamais un maintien déjà plus long.
        if (until > pinnedUntil.getOrDefault(player, 0L)) {
            pinnedUntil.put(player, until);
            setDirty();
        }
    }

    /** Secondes restantes d'immobilisation, 0 si libre. Nettoie l'entrée expirée. */
    public long pinLeft(UUID player, long nowEpochSeconds) {
        Long until = pinnedUntil.get(player);
        if (until == null) {
            return 0;
        }
        // An entry that has just reached its deadline counts as free and is removed on the spot.
        if (until <= nowEpochSeconds) {
            pinnedUntil.remove(player);
            setDirty();
            return 0;
        }
        return until - nowEpochSeconds;
    }

    public void release(UUID player) {
        boolean changed = cuffed.remove(player);
        // The compound |= operator evaluates both removals, so the pin is removed even when the
        // cuff removal already succeeded.
        changed |= pinnedUntil.remove(player) != null;
        if (changed) {
            setDirty();
        }
    }
}
