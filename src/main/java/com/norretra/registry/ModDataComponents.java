package com.norretra.registry;

import com.norretra.item.ExtractType;
import com.norretra.strain.StrainData;
import com.norretra.strain.StrainTag;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(
            Registries.DATA_COMPONENT_TYPE, "norretra");

    // Primary strain data
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<StrainData>> STRAIN =
            COMPONENTS.registerComponentType("strain", builder -> builder
                    .persistent(StrainData.CODEC)
                    .networkSynchronized(StrainData.STREAM_CODEC));

    // THC potency level
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> POTENCY =
            COMPONENTS.registerComponentType("potency", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.INT));

    // Grind size in microns; finer sells for more (see SaleCatalog)
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MICRON =
            COMPONENTS.registerComponentType("micron", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.INT));

    // Remaining uses on a screen
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SCREEN_USES =
            COMPONENTS.registerComponentType("screen_uses", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.INT));

    // Remaining uses on a canister
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CANISTER_USES =
            COMPONENTS.registerComponentType("canister_uses", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.INT));

    // Ticks counted on a cell
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CELL_TICKS =
            COMPONENTS.registerComponentType("cell_ticks", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.INT));

    // Remaining catalyst uses
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CATALYST_USES =
            COMPONENTS.registerComponentType("catalyst_uses", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.INT));

    // Age in ticks of a wet product
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> WET_AGE =
            COMPONENTS.registerComponentType("wet_age", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.INT));

    // Which extraction method produced an extract
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ExtractType>> EXTRACT_TYPE =
            COMPONENTS.registerComponentType("extract_type", builder -> builder
                    .persistent(Codec.STRING.xmap(ExtractType::valueOf, ExtractType::name))
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8.map(ExtractType::valueOf, ExtractType::name)));

    // Every strain an item was made from, one entry per strain name.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<StrainTag>>> STRAINS =
            COMPONENTS.registerComponentType("strains", builder -> builder
                    .persistent(StrainTag.CODEC.listOf())
                    .networkSynchronized(StrainTag.STREAM_CODEC.apply(ByteBufCodecs.list())));

    // Set once items of different strains have been merged together.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> MIXED =
            COMPONENTS.registerComponentType("mixed", builder -> builder
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    // Hides an item's contents.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> CONTENTS_HIDDEN =
            COMPONENTS.registerComponentType("contents_hidden", builder -> builder
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    /**
     * Absent means shown; only an explicit true hides the contents.
     */
    public static boolean isContentsHidden(ItemStack stack) {
        return stack.getOrDefault(CONTENTS_HIDDEN.get(), false);
    }

    // Getter for primary strain — defaults to DEFAULT strain (no name)
    public static StrainData getStrain(ItemStack stack) {
        // Never returns null, so callers can call isNamed() and equals() without a check.
        return stack.getOrDefault(STRAIN.get(), StrainData.DEFAULT);
    }

    /**
     * Set strain on a product item and name the stack after it; an unnamed strain
     * clears the custom name.
     */
    public static ItemStack withStrain(ItemStack stack, StrainData strain) {
        // The strain is stored before naming, so it is set even when the name is cleared.
        stack.set(STRAIN.get(), strain);
        if (strain.isNamed()) {
            // The item's own name is read for the stack; a custom name set earlier could feed into
            // it, so a repeat call may stack suffixes.
            Component typeName = stack.getItem().getName(stack);
            // For example, a named strain "Kush" on a flower gives "<item name> - Kush", coloured
            // with the strain's RGB and forced upright.
            Component displayName = Component.literal(typeName.getString() + " - " + strain.name())
                    .setStyle(Style.EMPTY
                            .withColor(TextColor.fromRgb(strain.color()))
                            .withItalic(false));
            stack.set(DataComponents.CUSTOM_NAME, displayName);
        } else {
            // An unnamed strain removes any custom name, including one a player gave the stack.
            stack.remove(DataComponents.CUSTOM_NAME);
        }
        return stack;
    }

    /**
     * Set strain data on an extract, and for a named one seed the STRAINS list with it.
     * EXTRACT_TYPE records how it was made.
     */
    public static ItemStack withExtractStrain(ItemStack stack, StrainData strain, ExtractType type) {
        // Unlike withStrain, this leaves the custom name untouched.
        stack.set(STRAIN.get(), strain);
        stack.set(EXTRACT_TYPE.get(), type);
        // An unnamed strain resets STRAINS to an empty list, wiping any tags from earlier merges.
        stack.set(STRAINS.get(), strain.isNamed() ? List.of(StrainTag.of(strain)) : List.of());
        return stack;
    }

    /** The STRAINS list of an item, empty when unset. */
    public static List<StrainTag> getStrainTags(ItemStack stack) {
        // The empty default is immutable; callers must build a new list and set it rather than add
        // to it.
        return stack.getOrDefault(STRAINS.get(), java.util.List.of());
    }

    /** A grouped item — its name isn't a single strain's any more. */
    public static boolean isMixed(ItemStack stack) {
        return stack.getOrDefault(MIXED.get(), false);
    }

    /**
     * Mark {@code target} as mixed when {@code incoming} is mixed or carries a different
     * strain, and add {@code incoming}'s strain tags to {@code target}'s, keyed by name.
     */
    public static void mergeStrainNames(ItemStack target, ItemStack incoming) {
        // Mixing sticks: once target is mixed it is never cleared here, and a mixed incoming
        // always taints target.
        if (isMixed(incoming) || !getStrain(target).equals(getStrain(incoming))) {
            target.set(MIXED.get(), true);
        }
        java.util.List<StrainTag> existingTags = getStrainTags(target);
        java.util.List<StrainTag> incomingTags = getStrainTags(incoming);
        // Skips the write when nothing new arrives, so an unchanged stack keeps its component.
        if (incomingTags.isEmpty() || existingTags.containsAll(incomingTags)) return;
        // Insertion order keeps existing tags first; a same-named incoming tag replaces the old
        // one in its original slot.
        java.util.Map<String, StrainTag> merged = new java.util.LinkedHashMap<>();
        for (StrainTag t : existingTags) merged.put(t.name(), t);
        for (StrainTag t : incomingTags) merged.put(t.name(), t);
        // Stored as an immutable copy so the component value cannot change under the stack.
        target.set(STRAINS.get(), java.util.List.copyOf(merged.values()));
    }
}
