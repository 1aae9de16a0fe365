package com.telrolio.server.police;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Inscriptions du recrutement de police.
 *
 * <p>Tant que les inscriptions sont <em>ouvertes</em>, n'importe qui peut rejoindre.
 * Une fois <em>les inscriptions fermées</em>, seuls les joueurs présents dans la liste
 * d'inscrits peuvent rejoindre.</p>
 */
public class PoliceRoster extends SavedData {

    public static final String FILE_ID = "telrolio_police_roster";

    /** Inscriptions ouvertes ? Par défaut oui. */
    private boolean open = true;
    private final Set<UUID> enrolled = new LinkedHashSet<>();

    public static SavedData.Factory<PoliceRoster> factory() {
        return new SavedData.Factory<>(PoliceRoster::new, PoliceRoster::load);
    }

    private static PoliceRoster load(CompoundTag tag, HolderLookup.Provider registries) {
        PoliceRoster roster = new PoliceRoster();
        // An old save without the "open" key loads as open, matching the field default.
        roster.open = !tag.contains("open") || tag.getBoolean("open");
        // Entries of any other type than a compound are skipped, and so are entries without an
        // "id".
        ListTag list = tag.getList("enrolled", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (entry.hasUUID("id")) {
                roster.enrolled.add(entry.getUUID("id"));
            }
        }
        return roster;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("open", open);
        ListTag list = new ListTag();
        for (UUID id : enrolled) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            list.add(entry);
        }
        tag.put("enrolled", list);
        return tag;
    }

    // ------------------------------------------------------------------------------------

    /** Un joueur peut-il rejoindre les forces de l'ordre ? */
    public boolean mayJoin(UUID player) {
        // While enrolment is open, the enrolled list is not consulted at all.
        return open || enrolled.contains(player);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean value) {
        // The roster is marked dirty only on a real change, so a repeated call does not force a
        // save.
        if (open != value) {
            open = value;
            setDirty();
        }
    }

    /**
     * Returns false if the player was already enrolled; nothing is written then.
     */
    public boolean enrol(UUID player) {
        if (enrolled.add(player)) {
            setDirty();
            return true;
        }
        return false;
    }

    /**
     * Returns false if the player was not enrolled.
     */
    public boolean strike(UUID player) {
        if (enrolled.remove(player)) {
            setDirty();
            return true;
        }
        return false;
    }

    /** Vue non modifiable des inscrits. */
    public Set<UUID> enrolled() {
        return Collections.unmodifiableSet(enrolled);
    }
}
