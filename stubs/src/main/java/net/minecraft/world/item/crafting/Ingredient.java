// Stand-in for Minecraft's Ingredient: what a recipe slot accepts (items and item tags).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());

    /** {"item": id} or {"tag": id}, or a list of these. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient input) {
            List<T> values = new ArrayList<>();
            for (Item item : input.items) {
                values.add(ops.createMap(Map.of("item", ops.createString(String.valueOf(BuiltInRegistries.ITEM.getKey(item))))));
            }
            for (TagKey<Item> tag : input.tags) {
                values.add(ops.createMap(Map.of("tag", ops.createString(tag.location().toString()))));
            }
            return DataResult.success(values.size() == 1 ? values.get(0) : ops.createList(values.stream()));
        }

        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            List<T> values = ops.getMap(input).isSuccess() ? List.of(input)
                    : ops.getStream(input).map(s -> s.toList()).result().orElse(null);
            if (values == null) {
                return DataResult.error(() -> "Not an ingredient: " + input);
            }
            List<Item> items = new ArrayList<>();
            List<TagKey<Item>> tags = new ArrayList<>();
            for (T value : values) {
                Map<String, T> map = ops.getMap(value).result().orElse(Map.of());
                // A map holding both 'item' and 'tag' is read as an item here; Minecraft rejects
                // it as ambiguous.
                if (map.containsKey("item")) {
                    String id = ops.getStringValue(map.get("item")).result().orElse("");
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
                    if (item == null) {
                        return DataResult.error(() -> "Unknown item '" + id + "'");
                    }
                    items.add(item);
                } else if (map.containsKey("tag")) {
                    String id = ops.getStringValue(map.get("tag")).result().orElse("");
                    tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(id)));
                } else {
                    return DataResult.error(() -> "Ingredient needs 'item' or 'tag': " + value);
                }
            }
            return DataResult.success(new Ingredient(items, tags));
        }
    };

    /** Sent as the item ids it stands for (tags resolved). */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (RegistryFriendlyByteBuf buf, Ingredient ingredient) -> {
                // Written as item id strings, where Minecraft writes each stack in full; decoding
                // here gives a plain item list.
                ItemStack[] stacks = ingredient.getItems();
                buf.writeVarInt(stacks.length);
                for (ItemStack stack : stacks) {
                    buf.writeUtf(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
                }
            },
            buf -> {
                int n = buf.readVarInt();
                List<Item> items = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())));
                }
                return new Ingredient(items, List.of());
            });

    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = List.copyOf(items);
        this.tags = List.copyOf(tags);
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), List.of());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), List.of(tag));
    }

    /** An empty ingredient matches only an empty slot. */
    @Override
    public boolean test(ItemStack stack) {
        // A null stack matches an empty ingredient here; Minecraft returns false for null.
        if (stack == null || stack.isEmpty()) {
            return isEmpty();
        }
        for (Item item : items) {
            if (stack.is(item)) {
                return true;
            }
        }
        for (TagKey<Item> tag : tags) {
            if (stack.is(tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return items.isEmpty() && tags.isEmpty();
    }

    /** One stack per item it accepts (tag members included). */
    public ItemStack[] getItems() {
        Map<Item, ItemStack> out = new LinkedHashMap<>();
        for (Item item : items) {
            out.putIfAbsent(item, new ItemStack(item));
        }
        for (TagKey<Item> tag : tags) {
            for (Item item : BuiltInRegistries.ITEM.getTagValues(tag)) {
                out.putIfAbsent(item, new ItemStack(item));
            }
        }
        return out.values().toArray(ItemStack[]::new);
    }
}
