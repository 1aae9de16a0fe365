package com.telrolio.server.plot;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * All the claimed plots, and handing out the next empty one.
 *
 * <p>Saved data, so claims survive a restart.
 *
 * <p>{@link #claimFor} is idempotent: a player who already owns a plot gets the same one back.
 */
public class PlotIndex extends SavedData
{
    public static final String FILE_ID = "telrolio_plots";

    private final Map<Integer, Plot> byIndex = new HashMap<>();
    private final Map<UUID, Integer> byOwner = new HashMap<>();
    private int nextIndex = 0;

    public static SavedData.Factory<PlotIndex> factory()
    {
        return new SavedData.Factory<>(PlotIndex::new, PlotIndex::load);
    }

    private static PlotIndex load(CompoundTag tag, HolderLookup.Provider registries)
    {
        var index = new PlotIndex();
        // A missing tag reads as 0, and the loop below raises it anyway.
        index.nextIndex = tag.getInt("next_index");
        var list = tag.getList("plots", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++)
        {
            var entry = list.getCompound(i);
            // Entries without an owner are dropped, so a damaged record frees its index.
            if (!entry.hasUUID("owner")) continue;
            var members = new LinkedHashSet<UUID>();
            var trusted = entry.getList("members", Tag.TAG_INT_ARRAY);
            for (int m = 0; m < trusted.size(); m++)
            {
                members.add(NbtUtils.loadUUID(trusted.get(m)));
            }
            var plot = new Plot(entry.getInt("index"), entry.getUUID("owner"), members,
                    entry.getLong("claimed"));
            // Loading two entries for one owner leaves byOwner pointing at the last one read,
            // while both stay in byIndex.
            index.store(plot);
        }
        // Keep next_index past every stored plot, even if the saved value is behind.
        for (Integer taken : index.byIndex.keySet())
        {
            // Keeps new claims from reusing an index that is already stored, even if the saved
            // counter lags behind.
            index.nextIndex = Math.max(index.nextIndex, taken + 1);
        }
        return index;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries)
    {
        tag.putInt("next_index", nextIndex);
        var list = new ListTag();
        byIndex.values().forEach(p ->
        {
            var entry = new CompoundTag();
            entry.putInt("index", p.index());
            entry.putUUID("owner", p.owner());
            entry.putLong("claimed", p.claimedEpochSeconds());
            var members = new ListTag();
            p.members().forEach(m -> members.add(NbtUtils.createUUID(m)));
            entry.put("members", members);
            list.add(entry);
        });
        tag.put("plots", list);
        return tag;
    }

    private void store(Plot plot)
    {
        byIndex.put(plot.index(), plot);
        byOwner.put(plot.owner(), plot.index());
    }

    /**
     * The player's plot, claiming the next free index along the spiral if they have none.
     */
    public Plot claimFor(UUID owner, long epochSeconds)
    {
        var existing = byOwner.get(owner);
        // Returns the stored plot unchanged, without marking dirty, so calling twice claims only
        // once.
        if (existing != null) return byIndex.get(existing);

        // Skip indices that are already taken.
        while (byIndex.containsKey(nextIndex)) nextIndex++;

        var plot = Plot.claim(nextIndex, owner, epochSeconds);
        nextIndex++;
        store(plot);
        setDirty();
        return plot;
    }

    public Optional<Plot> byIndex(int index)
    {
        return Optional.ofNullable(byIndex.get(index));
    }

    public Optional<Plot> byOwner(UUID owner)
    {
        return Optional.ofNullable(byOwner.get(owner)).map(byIndex::get);
    }

    /** Replace a claimed plot with a new version that has the same owner, e.g. after trusting a member. */
    public void update(Plot plot)
    {
        var previous = byIndex.get(plot.index());
        // Owner changes are refused because byOwner would otherwise keep the old owner mapped to
        // this index.
        if (previous == null || !previous.owner().equals(plot.owner()))
        {
            throw new IllegalArgumentException("Refusing to update plot " + plot.index()
                    + ": not claimed, or owner changed");
        }
        store(plot);
        setDirty();
    }

    public int claimedCount()
    {
        return byIndex.size();
    }
}
