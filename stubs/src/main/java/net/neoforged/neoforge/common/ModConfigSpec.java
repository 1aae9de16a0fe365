// Stand-in for NeoForge's ModConfigSpec: a config spec whose values answer their defaults until set or loaded.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Values are held in memory only, with no config file behind them; file values reach them only
 * through ConfigValue.load.
 */
public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /** Every value by its dotted path, as the config file would name it. */
    public Map<String, ConfigValue<?>> getValues() {
        // A flat, modifiable map keyed by dotted path here; NeoForge's getValues gives a nested
        // read-only config.
        return values;
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Deque<String> path = new ArrayDeque<>();

        public Builder comment(String... lines) {
            // The lines are discarded here; NeoForge attaches them to the next value or section
            // written to the file.
            return this;
        }

        public Builder push(String section) {
            path.addLast(section);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> parts = new ArrayList<>(path);
            parts.add(name);
            values.put(String.join(".", parts), value);
            return value;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(name, new IntValue(def, min, max));
        }

        public LongValue defineInRange(String name, long def, long min, long max) {
            return add(name, new LongValue(def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(name, new DoubleValue(def, min, max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(name, new BooleanValue(def));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def,
                                                            Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<>(def, raw -> raw instanceof List<?> list
                    && list.stream().allMatch(elementValidator) ? (List<? extends T>) list : null));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        private final T def;
        /** The file's raw value as this value, or null when it is of the wrong type or out of range. */
        private final Function<Object, T> read;
        private T value;

        ConfigValue(T def, Function<Object, T> read) {
            this.def = def;
            this.read = read;
        }

        @Override
        public T get() {
            return value != null ? value : def;
        }

        public void set(T newValue) {
            value = newValue;
        }

        /** Takes the value read from the config file (null: absent); absent, wrong or out of range: the default. */
        public void load(Object raw) {
            value = raw == null ? null : read.apply(raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) {
            super(def, raw -> raw instanceof Number n && n.longValue() >= min && n.longValue() <= max
                    ? n.intValue() : null);
        }

        public int getAsInt() {
            return get();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(long def, long min, long max) {
            super(def, raw -> raw instanceof Number n && n.longValue() >= min && n.longValue() <= max
                    ? n.longValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) {
            super(def, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? n.doubleValue() : null);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def, raw -> raw instanceof Boolean b ? b : null);
        }
    }
}
