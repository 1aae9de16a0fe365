package com.telrolio.kitchen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * What a finished dish actually is: the dish and the fillings it was made with,
 * stored on the result {@code ItemStack}.
 *
 * {@link #fillings} are matched order-insensitively (a canonical set inside).
 */
public record DishComposition(Dish dish, List<Ingredient> fillings) {
    public static final Codec<DishComposition> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Dish.CODEC.fieldOf("dish").forGetter(DishComposition::dish),
            Ingredient.CODEC.listOf().optionalFieldOf("fillings", List.of()).forGetter(DishComposition::fillings)
    ).apply(inst, DishComposition::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, DishComposition> STREAM_CODEC = StreamCodec.composite(
            Dish.STREAM_CODEC.cast(), DishComposition::dish,
            Ingredient.STREAM_CODEC.apply(ByteBufCodecs.list()).cast(), DishComposition::fillings,
            DishComposition::new
    );

    public DishComposition {
        // Fillings are always stored as an EnumSet copy, so order and duplicates vanish: [TOMATE,
        // SALADE, TOMATE] and [SALADE, TOMATE] become the same list.
        fillings = canonical(fillings);
    }

    public static DishComposition of(Dish dish) {
        return new DishComposition(dish, List.of());
    }

    private static List<Ingredient> canonical(List<Ingredient> raw) {
        // EnumSet.copyOf throws on an empty collection, hence the early return.
        if (raw.isEmpty()) {
            return List.of();
        }
        return List.copyOf(EnumSet.copyOf(raw));
    }

    /** Same dish with one more filling (set semantics — idempotent). */
    public DishComposition with(Ingredient filling) {
        // Returning this on a repeat keeps the call idempotent without building a new record.
        if (fillings.contains(filling)) {
            return this;
        }
        List<Ingredient> next = new ArrayList<>(fillings);
        next.add(filling);
        return new DishComposition(dish, next);
    }

    /** True when this plate is the same dish with the same fillings as {@code expected}. */
    public boolean satisfies(DishComposition expected) {
        // Works because both sides were canonicalised on construction, so list equality is set
        // equality.
        return dish == expected.dish && fillings.equals(expected.fillings);
    }

    /** The item's display name, e.g. "Cafe lait sans sucre" — base + fillings. */
    public Component describe() {
        // A named variant shows its name instead of the fillings.
        var named = dish.variantOf(fillings);
        if (named.isPresent()) {
            // The variant name replaces both the filling list and the omitted labels.
            return Component.literal(capitalise(dish.getSerializedName()) + " " + named.get().name());
        }
        StringBuilder name = new StringBuilder(capitalise(dish.getSerializedName()));
        for (Ingredient filling : fillings) {
            // Fillings appear in enum order, since the list is canonical.
            name.append(' ').append(filling.getSerializedName().replace('_', ' '));
        }
        // An unanswered optional choice is named by its omitted label.
        for (Choice choice : dish.choices()) {
            if (choice.omittedLabel().isPresent() && !choice.answeredBy(fillings)) {
                name.append(' ').append(choice.omittedLabel().get());
            }
        }
        return Component.literal(name.toString());
    }

    private static String capitalise(String word) {
        // Assumes a non-empty id; every dish id is a non-empty constant.
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }
}
