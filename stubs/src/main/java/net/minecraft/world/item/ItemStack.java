// Stand-in for Minecraft's ItemStack: an item, a count and data components (the item's defaults plus a patch).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** {"id": item, "count": n (default 1), "components": patch}; rejects the empty stack. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.<ItemStack>create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter((ItemStack s) -> s.getItem()),
            Codec.INT.optionalFieldOf("count", 1).forGetter((ItemStack s) -> s.getCount()),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY)
                    .forGetter((ItemStack s) -> s.getComponentsPatch())
    ).apply(i, (Item item, Integer count, DataComponentPatch patch) -> new ItemStack(item, count, patch)))
            .comapFlatMap(ItemStack::nonEmpty, (ItemStack s) -> s);

    private static DataResult<ItemStack> nonEmpty(ItemStack stack) {
        return stack.isEmpty() ? DataResult.error(() -> "Empty stack") : DataResult.success(stack);
    }

    /**
     * Adds no checks of its own, while Minecraft's strict codec rejects a count above the max
     * stack size.
     */
    public static final Codec<ItemStack> STRICT_CODEC = CODEC;
    /** As CODEC, but an empty stack is an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(com.mojang.serialization.DynamicOps<T> ops, ItemStack input) {
            return input.isEmpty() ? DataResult.success(ops.createMap(Map.of())) : CODEC.encodeStart(ops, input);
        }

        @Override
        public <T> DataResult<ItemStack> parse(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(m -> m.isEmpty() ? DataResult.success(EMPTY) : CODEC.parse(ops, input));
        }
    };
    /** Count (0 = empty), item id, component patch. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                // Writes the item as its id string, where Minecraft writes the registry's numeric
                // id, so these bytes don't match the game's.
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.getCount());
                if (!stack.isEmpty()) {
                    buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                    DataComponentPatch.STREAM_CODEC.encode(buf, stack.getComponentsPatch());
                }
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) {
                    return EMPTY;
                }
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf()));
                return new ItemStack(item, count, DataComponentPatch.STREAM_CODEC.decode(buf));
            });
    /**
     * Also accepts the empty stack, which Minecraft's non-optional stream codec refuses on both
     * encode and decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    private final Item item;
    private int count;
    /** Components changed from the item's defaults: a value, or empty for removed. */
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public ItemStack(ItemLike item, int count, DataComponentPatch components) {
        this(item, count);
        applyComponents(components);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    /** Shrinks by {@code amount} unless the entity is a creative player. */
    public void consume(int amount, LivingEntity entity) {
        if (!(entity instanceof Player p && p.getAbilities().instabuild)) {
            shrink(amount);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.patch.putAll(patch);
        return copy;
    }

    /** A stack of another item with this stack's components. */
    public ItemStack transmuteCopy(ItemLike newItem, int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(newItem, newCount);
        copy.patch.putAll(patch);
        return copy;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    // ---- item tests ----

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isInTag(tag, getItem());
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.getComponents().equalsMap(b.getComponents());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- components ----

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null; // an emptied stack reports no components, its patch kept for a regrow
        }
        Optional<?> changed = patch.get(type);
        if (changed != null) {
            return (T) changed.orElse(null);
        }
        return isEmpty() ? null : item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a component (null removes it); returns the previous value. */
    public <T> T set(DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked")
        T old = (T) get(type);
        Object fallback = isEmpty() ? null : item.components().get(type);
        if (Objects.equals(value, fallback)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.ofNullable(value));
        }
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        set(type, null);
        return old;
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> change) {
        return set(type, change.apply(getOrDefault(type, fallback)));
    }

    public void applyComponents(DataComponentPatch components) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : components.entrySet()) {
            @SuppressWarnings("unchecked")
            DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
            set(type, e.getValue().orElse(null));
        }
    }

    public void applyComponents(DataComponentMap components) {
        for (DataComponentType<?> type : components.keySet()) {
            @SuppressWarnings("unchecked")
            DataComponentType<Object> t = (DataComponentType<Object>) type;
            set(t, components.get(t));
        }
    }

    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) {
            @SuppressWarnings("unchecked")
            DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
            if (e.getValue().isPresent()) {
                b.set(type, e.getValue().get());
            } else {
                b.remove(type);
            }
        }
        return b.build();
    }

    public Components getComponents() {
        return new Components();
    }

    /** The stack's effective components: item defaults with the patch applied. */
    public final class Components implements DataComponentMap {
        @Override
        public <T> T get(DataComponentType<? extends T> type) {
            return ItemStack.this.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            Set<DataComponentType<?>> keys = new LinkedHashSet<>();
            if (!ItemStack.this.isEmpty()) {
                keys.addAll(item.components().keySet());
            }
            keys.addAll(patch.keySet());
            keys.removeIf(k -> get(k) == null);
            return keys;
        }

        boolean equalsMap(DataComponentMap other) {
            Set<DataComponentType<?>> keys = keySet();
            if (!keys.equals(other.keySet())) {
                return false;
            }
            for (DataComponentType<?> k : keys) {
                if (!Objects.equals(get(k), other.get(k))) {
                    return false;
                }
            }
            return true;
        }
    }

    // ---- size and damage ----

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        // Any damageable stack is unstackable here; Minecraft still lets an undamaged one stack
        // when its max stack size is above 1.
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamageableItem() {
        // Ignores the unbreakable component, which in Minecraft makes a stack not damageable.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /**
     * Floors damage at 0 but, unlike Minecraft, doesn't cap it at the max damage, so a value above
     * the max is stored as given.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    /** Adds {@code amount} damage; the stack breaks (shrinks by one) at its max damage. Creative players are spared. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Adds the amount as given; Minecraft first lets enchantments such as Unbreaking reduce it
        // and signals the slot's break to the entity.
        if (!isDamageableItem() || entity instanceof Player p && p.getAbilities().instabuild) {
            return;
        }
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        }
    }

    public void hurtAndBreak(int amount, net.minecraft.server.level.ServerLevel level,
                             net.minecraft.server.level.ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem()) {
            return;
        }
        // No enchantment adjustment of the amount here either.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        }
    }

    // ---- item forwarding ----

    /** The lines of this stack's tooltip: its name, then what the item adds (appendHoverText). */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Minecraft's tooltip also shows lore, enchantments, attribute modifiers and, when
        // advanced, the item id; none of those appear here.
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public boolean isBarVisible() {
        return getItem().isBarVisible(this);
    }

    public int getBarWidth() {
        return getItem().getBarWidth(this);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) {
            return custom;
        }
        Component named = get(DataComponents.ITEM_NAME);
        return named != null ? named : getItem().getName(this);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public UseAnim getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    // ---- saving ----

    /** Saves a non-empty stack as {"id", "count", "components"}. */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        // Ignores the registries argument and encodes with plain NBT ops, where Minecraft encodes
        // with a registry-aware context built from them.
        Tag encoded = CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
        if (prefix instanceof CompoundTag into && encoded instanceof CompoundTag from) {
            for (String key : from.getAllKeys()) {
                into.put(key, from.get(key));
            }
            return into;
        }
        return encoded;
    }

    public Tag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // Also ignores the registries and drops the error, where Minecraft logs a failed parse.
        return CODEC.parse(NbtOps.INSTANCE, tag).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
