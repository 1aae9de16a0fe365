// Stand-in for Minecraft's DataComponentPatch: components set (value) or removed (empty) relative to an item's defaults.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** A map from component id to value; "!id" (any value) removes the component. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DataComponentPatch input) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : input.map.entrySet()) {
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                if (id == null) {
                    return DataResult.error(() -> "Unregistered component " + e.getKey());
                }
                // A removed transient component is written here as "!id", and parse accepts that
                // key. Minecraft's patch codec leaves transient components out and rejects them
                // when reading.
                if (e.getValue().isEmpty()) {
                    out.put("!" + id, ops.createMap(Map.of()));
                } else if (!e.getKey().isTransient()) {
                    DataResult<T> value = ((Codec) e.getKey().codec()).encodeStart(ops, e.getValue().get());
                    if (value.isError()) {
                        return value;
                    }
                    out.put(id.toString(), value.getOrThrow());
                }
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> DataResult<DataComponentPatch> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<DataComponentType<?>, Optional<?>> out = new LinkedHashMap<>();
                for (Map.Entry<String, T> e : map.entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    String name = removed ? e.getKey().substring(1) : e.getKey();
                    ResourceLocation id = ResourceLocation.tryParse(name);
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                    if (type == null || !removed && type.isTransient()) {
                        return DataResult.error(() -> "No persistent component " + name);
                    }
                    if (removed) {
                        out.put(type, Optional.empty());
                    } else {
                        DataResult<?> value = type.codec().parse(ops, e.getValue());
                        if (value.isError()) {
                            return value.mapError(m -> name + ": " + m).map(x -> null);
                        }
                        out.put(type, Optional.of(value.getOrThrow()));
                    }
                }
                return DataResult.success(new DataComponentPatch(out));
            });
        }
    };

    /** Count, then per entry: id, present flag, value through the type's stream codec (unsynced ones are left out). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(
            (buf, patch) -> {
                // Writes string ids and one count, with a present flag per entry. Minecraft writes
                // numeric registry ids, with separate counts for set and removed components.
                Map<DataComponentType<?>, Optional<?>> sent = new LinkedHashMap<>();
                patch.map.forEach((type, value) -> {
                    if (value.isEmpty() || type.streamCodec() != null) {
                        sent.put(type, value);
                    }
                });
                buf.writeVarInt(sent.size());
                sent.forEach((type, value) -> {
                    buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
                    buf.writeBoolean(value.isPresent());
                    value.ifPresent(v -> ((StreamCodec) type.streamCodec()).encode(buf, v));
                });
            },
            buf -> {
                int size = buf.readVarInt();
                Map<DataComponentType<?>, Optional<?>> out = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
                    boolean present = buf.readBoolean();
                    out.put(type, present ? Optional.of(((StreamCodec) type.streamCodec()).decode(buf)) : Optional.empty());
                }
                return out.isEmpty() ? EMPTY : new DataComponentPatch(out);
            });

    private final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    /** Null when the patch does not mention {@code type}; empty when it removes it. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) map.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public int size() {
        return map.size();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && p.map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + map;
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public Builder remove(DataComponentType<?> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(map);
        }
    }
}
