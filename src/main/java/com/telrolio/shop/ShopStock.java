package com.telrolio.shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Le stock des boutiques, par boutique et par ligne.
 *
 * <h3>Identite = item + composantes</h3>
 * Un meme item avec des composantes differentes occupe des cases distinctes.
 *
 * <p>On garde une copie de l'objet a cote du compte, et c'est elle qui est
 * enregistree avec le monde.</p>
 */
public class ShopStock extends SavedData {

    /**
     * This name is the key under which the stock is saved in the overworld's data storage.
     */
    private static final String FILE_ID = "telrolio_shop_stock";

    /** Une tranche de stock : un objet exemple et combien il y en a. */
    private record Entry(ItemStack sample, int count) {
    }

    private final Map<ResourceLocation, List<Entry>> shelves = new HashMap<>();

    public static ShopStock of(MinecraftServer server) {
        // Stocke dans les donnees de l'overworld, quelle que soit la dimension.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ShopStock::new, ShopStock::load), FILE_ID);
    }

    /** Objets disponibles pour cette rangee. */
    public int count(ResourceLocation shop, Offer offer) {
        // A missing shop or an unmatched line counts as 0. When more than one entry matches, the
        // first one wins.
        for (Entry entry : shelves.getOrDefault(shop, List.of())) {
            if (matches(entry.sample(), offer)) {
                return entry.count();
            }
        }
        return 0;
    }

    public void add(ResourceLocation shop, Offer offer, int howMuch) {
        // Zero or negative amounts are ignored and do not mark the data dirty.
        if (howMuch < 1) {
            return;
        }
        List<Entry> shelf = shelves.computeIfAbsent(shop, id -> new ArrayList<>());
        for (int i = 0; i < shelf.size(); i++) {
            if (matches(shelf.get(i).sample(), offer)) {
                // Entry is immutable, so the record is replaced rather than updated in place.
                shelf.set(i, new Entry(shelf.get(i).sample(), shelf.get(i).count() + howMuch));
                setDirty();
                return;
            }
        }
        // A new entry stores a single-item sample with the offer's components, and the count is
        // kept separately.
        shelf.add(new Entry(offer.stack(1), howMuch));
        setDirty();
    }

    /** Retire au plus howMuch objets du stock et renvoie combien ont ete retires. */
    public int take(ResourceLocation shop, Offer offer, int howMuch) {
        List<Entry> shelf = shelves.get(shop);
        // An unknown shop or a non-positive request takes nothing and changes nothing.
        if (shelf == null || howMuch < 1) {
            return 0;
        }
        for (int i = 0; i < shelf.size(); i++) {
            Entry entry = shelf.get(i);
            if (!matches(entry.sample(), offer)) {
                continue;
            }
            int taken = Math.min(howMuch, entry.count());
            // An emptied entry is removed, so no entry is kept at 0. For example, taking 5 from 3
            // returns 3 and removes the line.
            if (taken == entry.count()) {
                shelf.remove(i);
            } else {
                shelf.set(i, new Entry(entry.sample(), entry.count() - taken));
            }
            setDirty();
            return taken;
        }
        return 0;
    }

    /**
     * Une tranche correspond a une ligne si l'item est le meme et que les
     * composantes de l'exemple sont exactement celles de la ligne.
     */
    private static boolean matches(ItemStack sample, Offer offer) {
        // The sample must carry exactly the same components as the offer's stack, so variants of
        // the same item never share an entry.
        return ItemStack.isSameItemSameComponents(sample, offer.stack(1));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag all = new CompoundTag();
        shelves.forEach((shop, shelf) -> {
            ListTag lines = new ListTag();
            for (Entry entry : shelf) {
                CompoundTag line = new CompoundTag();
                line.put("Item", entry.sample().save(registries, new CompoundTag()));
                line.putInt("Count", entry.count());
                lines.add(line);
            }
            // Each shop id is saved as a string key, which load() reads back with tryParse.
            all.put(shop.toString(), lines);
        });
        tag.put("Shelves", all);
        return tag;
    }

    private static ShopStock load(CompoundTag tag, HolderLookup.Provider registries) {
        ShopStock stock = new ShopStock();
        CompoundTag all = tag.getCompound("Shelves");
        for (String key : all.getAllKeys()) {
            // Keys that are not valid ids are skipped.
            ResourceLocation shop = ResourceLocation.tryParse(key);
            if (shop == null) {
                continue;
            }
            List<Entry> shelf = new ArrayList<>();
            ListTag lines = all.getList(key, Tag.TAG_COMPOUND);
            for (int i = 0; i < lines.size(); i++) {
                CompoundTag line = lines.getCompound(i);
                ItemStack sample = ItemStack.parse(registries, line.getCompound("Item"))
                        .orElse(ItemStack.EMPTY);
                // Samples that cannot be read and counts of 0 or less are dropped. A shop left
                // with no valid lines is not restored.
                if (!sample.isEmpty() && line.getInt("Count") > 0) {
                    shelf.add(new Entry(sample, line.getInt("Count")));
                }
            }
            if (!shelf.isEmpty()) {
                stock.shelves.put(shop, shelf);
            }
        }
        return stock;
    }
}
