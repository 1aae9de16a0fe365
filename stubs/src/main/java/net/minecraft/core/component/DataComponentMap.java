// Stand-in for Minecraft's DataComponentMap: a read-only set of typed component values.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap {
    DataComponentMap EMPTY = new Simple(Map.of());

    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default boolean isEmpty() {
        return keySet().isEmpty();
    }

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) {
                values.remove(type);
            } else {
                values.put(type, value);
            }
            return this;
        }

        public Builder addAll(DataComponentMap other) {
            for (DataComponentType<?> type : other.keySet()) {
                values.put(type, other.get(type));
            }
            return this;
        }

        public DataComponentMap build() {
            return new Simple(new LinkedHashMap<>(values));
        }
    }

    record Simple(Map<DataComponentType<?>, Object> values) implements DataComponentMap {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) values.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return Collections.unmodifiableSet(values.keySet());
        }
    }
}
