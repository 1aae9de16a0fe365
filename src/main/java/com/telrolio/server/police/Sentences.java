/*
 * Saved world data for prison terms, with the remaining seconds and offence label per player, the
 * set of players who have retained a lawyer, and an optional cell position with its dimension
 * name. Each mutator that changes state calls setDirty so the next world save writes it; load
 * skips entries without an "id" UUID. A term counts down through serveSecond, one call per elapsed
 * second, and is removed when it reaches zero. A new sentence stacks onto a running term, and
 * applyLawyer consumes a retained lawyer once, dividing only the next sentence passed through it.
 */
package com.telrolio.server.police;

import com.telrolio.RpConfig;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Peines de prison : temps de maintien, cellule, et « avocat » mandaté.
 *
 * <p>Un avocat mandaté est consommé à la prochaine peine et la divise par le diviseur
 * configuré.</p>
 */
public class Sentences extends SavedData {

    public static final String FILE_ID = "telrolio_sentences";

    /** Distance maximale à la cellule avant rapatriement (config). */
    public static double cellRadius() {
        // Read from the config on each call; Prison squares it and compares it with the squared
        // distance to the cell.
        return RpConfig.CELL_RADIUS.get();
    }

    /**
     * Immutable record: every countdown or halving step stores a new Term in place of the old one.
     */
    public record Term(String offence, long secondsLeft) {}

    /**
     * A player absent from this map is not serving; entries are removed when their time runs out.
     */
    private final Map<UUID, Term> serving = new HashMap<>();
    private final Set<UUID> retained = new LinkedHashSet<>();
    /**
     * Both stay null until setCell is called or a saved "cell" compound is loaded.
     */
    private BlockPos cell;
    private String cellDimension;

    public static SavedData.Factory<Sentences> factory() {
        return new SavedData.Factory<>(Sentences::new, Sentences::load);
    }

    private static Sentences load(CompoundTag tag, HolderLookup.Provider registries) {
        Sentences data = new Sentences();
        ListTag serving = tag.getList("serving", Tag.TAG_COMPOUND);
        for (int i = 0; i < serving.size(); i++) {
            CompoundTag entry = serving.getCompound(i);
            if (entry.hasUUID("id")) {
                // A missing "left" reads as 0 and a missing "offence" as an empty string, per the
                // NBT getters.
                data.serving.put(entry.getUUID("id"),
                        new Term(entry.getString("offence"), entry.getLong("left")));
            }
        }
        ListTag lawyers = tag.getList("retained", Tag.TAG_COMPOUND);
        for (int i = 0; i < lawyers.size(); i++) {
            CompoundTag entry = lawyers.getCompound(i);
            if (entry.hasUUID("id")) {
                data.retained.add(entry.getUUID("id"));
            }
        }
        if (tag.contains("cell")) {
            CompoundTag c = tag.getCompound("cell");
            data.cell = new BlockPos(c.getInt("x"), c.getInt("y"), c.getInt("z"));
            // A missing dimension reads as an empty string, which cellDimension() reports as
            // empty.
            data.cellDimension = c.getString("dimension");
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag serving = new ListTag();
        // HashMap iteration order, so entry order in the saved list is not stable between saves.
        this.serving.forEach((id, term) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            entry.putString("offence", term.offence());
            entry.putLong("left", term.secondsLeft());
            serving.add(entry);
        });
        tag.put("serving", serving);

        ListTag lawyers = new ListTag();
        for (UUID id : retained) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            lawyers.add(entry);
        }
        tag.put("retained", lawyers);

        if (cell != null) {
            CompoundTag c = new CompoundTag();
            c.putInt("x", cell.getX());
            c.putInt("y", cell.getY());
            c.putInt("z", cell.getZ());
            // A null dimension is saved as an empty string, and cellDimension() filters that back
            // out so the round trip still gives an empty Optional.
            c.putString("dimension", cellDimension == null ? "" : cellDimension);
            tag.put("cell", c);
        }
        return tag;
    }

    // ------------------------------------------------------------------------------------

    public Optional<Term> termOf(UUID player) {
        return Optional.ofNullable(serving.get(player));
    }

    /** Prononce une peine (cumulable avec une peine déjà en cours). */
    public void sentence(UUID player, String offence, long seconds) {
        Term current = serving.get(player);
        // Example: 300 s still left, a new 600 s sentence gives 900 s under the newest offence
        // label.
        long total = seconds + (current == null ? 0L : current.secondsLeft());
        serving.put(player, new Term(offence, total));
        setDirty();
    }

    // ---- Avocat ----

    public boolean hasLawyer(UUID player) {
        return retained.contains(player);
    }

    /** Mandate un avocat pour la prochaine peine. Retourne {@code false} s'il l'était déjà. */
    public boolean retainLawyer(UUID player) {
        // Set.add returns false for a player already listed, so no dirty mark and the caller
        // learns nothing changed.
        if (retained.add(player)) {
            setDirty();
            return true;
        }
        return false;
    }

    /** Consomme l'avocat du prévenu et divise la peine. Retourne la durée résultante. */
    public long applyLawyer(UUID player, long seconds) {
        // Set.remove both tests for and consumes the lawyer in one step, so one lawyer covers
        // exactly one sentence.
        if (!retained.remove(player)) {
            return seconds;
        }
        setDirty();
        // With divisor 2, 600 s becomes 300 s; 1 s would become 0 and is clamped to 1, so
        // Prison.sentence then sees no reduction and shows no lawyer message.
        return Math.max(1L, seconds / RpConfig.LAWYER_DIVISOR.get());
    }

    /** Divise par deux la peine en cours. Retourne le temps restant. */
    public long halve(UUID player) {
        Term current = serving.get(player);
        if (current == null) {
            return 0L;
        }
        // Integer halving: 7 s becomes 3 s, and 1 s becomes 0, which removes the term and returns
        // 0.
        long left = current.secondsLeft() / 2L;
        if (left <= 0L) {
            serving.remove(player);
        } else {
            serving.put(player, new Term(current.offence(), left));
        }
        setDirty();
        return left;
    }

    // ------------------------------------------------------------------------------------

    /** Fait s'écouler une seconde. Retourne {@code true} si la peine vient de s'achever. */
    public boolean serveSecond(UUID player) {
        Term current = serving.get(player);
        if (current == null) {
            return false;
        }
        // Example: 1 s left becomes 0, the term is removed and true tells Prison to release the
        // player.
        long left = current.secondsLeft() - 1L;
        if (left <= 0L) {
            serving.remove(player);
            setDirty();
            return true;
        }
        serving.put(player, new Term(current.offence(), left));
        // Marks dirty on every counted second, so saves carry the current remaining time.
        setDirty();
        return false;
    }

    public void pardon(UUID player) {
        // No-op when the player has no term, so no spurious dirty mark.
        if (serving.remove(player) != null) {
            setDirty();
        }
    }

    public Optional<BlockPos> cell() {
        return Optional.ofNullable(cell);
    }

    public Optional<String> cellDimension() {
        return Optional.ofNullable(cellDimension).filter(s -> !s.isEmpty());
    }

    /** Définit la cellule et sa dimension. */
    public void setCell(BlockPos pos, String dimension) {
        this.cell = pos;
        this.cellDimension = dimension;
        setDirty();
    }
}
