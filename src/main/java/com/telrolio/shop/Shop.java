/*
 * Holds a shop as immutable records that are decoded from data-pack JSON through CODEC and sent to
 * clients through STREAM_CODEC. The compact constructors copy the lists and reject a shop that
 * lists the same item with the same components twice. offerFor and offers walk the sections in
 * order.
 */
package com.telrolio.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;

/**
 * A shop: a title, whether it gives a receipt, whether it keeps a stock, and
 * sections of offers.
 */
public record Shop(String title, boolean receipt, boolean stocked, List<Shop.Section> sections) {

    /**
     * A named group of offers.
     */
    public record Section(String name, List<Offer> offers) {

        /**
         * Both fields are required, so a section with no name or no offers fails to parse, and the
         * whole shop fails with it.
         */
        public static final Codec<Section> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("name").forGetter(Section::name),
                Offer.CODEC.listOf().fieldOf("offers").forGetter(Section::offers))
                .apply(i, Section::new));

        /**
         * The stream holds the name first and then the offer list, so both sides must encode and
         * decode in this order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Section> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Section::name,
                Offer.STREAM_CODEC.apply(ByteBufCodecs.list()), Section::offers,
                Section::new);

        public Section {
            // The copy cannot be modified, and it throws on a null list or a null offer.
            offers = List.copyOf(offers);
        }
    }

    /**
     * receipt and stocked fall back to false when absent; title and sections are required.
     */
    public static final Codec<Shop> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("title").forGetter(Shop::title),
            Codec.BOOL.optionalFieldOf("receipt", false).forGetter(Shop::receipt),
            Codec.BOOL.optionalFieldOf("stocked", false).forGetter(Shop::stocked),
            Section.CODEC.listOf().fieldOf("sections").forGetter(Shop::sections))
            .apply(i, Shop::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, Shop> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, Shop::title,
            ByteBufCodecs.BOOL, Shop::receipt,
            ByteBufCodecs.BOOL, Shop::stocked,
            Section.STREAM_CODEC.apply(ByteBufCodecs.list()), Shop::sections,
            Shop::new);

    public Shop {
        sections = List.copyOf(sections);

        // The same item with the same components may be listed only once; the
        // same item with different components may be listed several times.
        Set<Map.Entry<Item, ?>> seen = new HashSet<>();
        for (Section section : sections) {
            for (Offer offer : section.offers()) {
                // The key pairs the item with its component patch. Two plain offers of one item
                // throw, but a plain offer and a renamed variant of it both pass.
                if (!seen.add(Map.entry(offer.item(), offer.components()))) {
                    throw new IllegalArgumentException("Listed twice: " + offer.item());
                }
            }
        }
    }

    /** The first offer for this item, whatever its components, across all sections. */
    public Optional<Offer> offerFor(Item item) {
        // Items are compared by identity. When variants exist, the match found first in section
        // order wins, which may not be the plain one.
        return sections.stream()
                .flatMap(section -> section.offers().stream())
                .filter(offer -> offer.item() == item)
                .findFirst();
    }

    public List<Offer> offers() {
        // The flattened list is built again on each call and cannot be modified.
        return sections.stream().flatMap(section -> section.offers().stream()).toList();
    }
}
