package com.telrolio.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A priced line of a shop: an item with its components, the price the shop
 * charges for it and the price it pays for it, in cents. A price of zero means
 * the shop does not trade in that direction.
 */
public record Offer(Item item, long buyCents, long sellCents, DataComponentPatch components) {

    /**
     * A missing buy or sell field reads as 0, and a 0 price means that direction is closed. The
     * constructor still rejects an offer where both are 0.
     */
    public static final Codec<Offer> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(Offer::item),
            Codec.LONG.optionalFieldOf("buy", 0L).forGetter(Offer::buyCents),
            Codec.LONG.optionalFieldOf("sell", 0L).forGetter(Offer::sellCents),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY)
                    .forGetter(Offer::components))
            .apply(i, Offer::new));

    /**
     * The network form always writes all four fields, even when they are empty or zero.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Offer> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.registry(Registries.ITEM), Offer::item,
            ByteBufCodecs.VAR_LONG, Offer::buyCents,
            ByteBufCodecs.VAR_LONG, Offer::sellCents,
            DataComponentPatch.STREAM_CODEC, Offer::components,
            Offer::new);

    public Offer(Item item, long buyCents, long sellCents) {
        this(item, buyCents, sellCents, DataComponentPatch.EMPTY);
    }

    /**
     * Every decode path goes through these checks, so a bad data pack entry fails to parse.
     */
    public Offer {
        if (buyCents < 0 || sellCents < 0) {
            throw new IllegalArgumentException("Prices cannot be negative: " + item);
        }
        if (buyCents == 0 && sellCents == 0) {
            throw new IllegalArgumentException("Offer trades in neither direction: " + item);
        }
        // Structurally you should never be able to buy and sell back for profit.
        if (buyCents > 0 && sellCents > buyCents) {
            throw new IllegalArgumentException("Shop would pay more than it charges for "
                    + item + " (" + sellCents + " > " + buyCents + ")");
        }
    }

    /**
     * A stack of the item of the given size, with its components already applied.
     */
    public ItemStack stack(int count) {
        ItemStack stack = new ItemStack(item, count);
        // The components are applied after the stack is created, so each stack carries the offer's
        // patch.
        stack.applyComponents(components);
        return stack;
    }

    public boolean sellsToPlayer() {
        return buyCents > 0;
    }

    public boolean buysFromPlayer() {
        return sellCents > 0;
    }
}
