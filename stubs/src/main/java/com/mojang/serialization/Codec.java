// Stand-in for Mojang's DataFixerUpper serialization API: a two-way conversion between a value and any DynamicOps format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Implement the two methods to write a codec by hand; everything else is built from them.
 * ({@code encodeStart} and {@code parse} are the entry points the callers use.)
 */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            return DataResult.success(ops.createBoolean(input));
        }

        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer input) {
            return DataResult.success(ops.createInt(input));
        }

        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }
    };

    Codec<Long> LONG = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Long input) {
            return DataResult.success(ops.createLong(input));
        }

        public <T> DataResult<Long> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }
    };

    Codec<Float> FLOAT = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Float input) {
            return DataResult.success(ops.createFloat(input));
        }

        public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }
    };

    Codec<Double> DOUBLE = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Double input) {
            return DataResult.success(ops.createDouble(input));
        }

        public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }
    };

    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }

        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    // ---- derived codecs ----

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return from.apply(input).flatMap(a -> self.encodeStart(ops, a));
            }

            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(to);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    /** A required field: decoding fails when the key is missing. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input.keySet());
                }
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return self.encodeStart(ops, input).map(v -> {
                    out.put(name, v);
                    return out;
                });
            }
        };
    }

    /** An optional field: absent decodes to empty, empty is not written. A present but bad value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return self.parse(ops, value).mapError(e -> name + ": " + e).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                if (input.isEmpty()) {
                    return DataResult.success(out);
                }
                return self.encodeStart(ops, input.get()).map(v -> {
                    out.put(name, v);
                    return out;
                });
            }
        };
    }

    /** An optional field with a default: absent decodes to the default, the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    // ---- static builders ----

    static <E> Codec<List<E>> list(Codec<E> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<E> input) {
                List<T> out = new ArrayList<>(input.size());
                for (E element : input) {
                    DataResult<T> r = elementCodec.encodeStart(ops, element);
                    if (r.isError()) {
                        return r;
                    }
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            public <T> DataResult<List<E>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> out = new ArrayList<>();
                    for (T element : (Iterable<T>) stream::iterator) {
                        DataResult<E> r = elementCodec.parse(ops, element);
                        // A bad element ends the parse here with no partial list, unlike
                        // DataFixerUpper's list codec, which goes on through the rest and keeps
                        // the good elements as a partial result.
                        if (r.isError()) {
                            int index = out.size();
                            return r.mapError(e -> "[" + index + "]: " + e).map(x -> null);
                        }
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        };
    }

    /** A map of any size; each key must encode to a string. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : input.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> value = elementCodec.encodeStart(ops, entry.getValue());
                    if (key.isError()) {
                        return key.map(x -> null);
                    }
                    if (value.isError()) {
                        return value;
                    }
                    out.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }

            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> entry : map.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(entry.getKey()));
                        DataResult<V> value = elementCodec.parse(ops, entry.getValue());
                        // The first bad key or value ends the parse here with no partial map,
                        // unlike DataFixerUpper's map codec, which goes on through the rest and
                        // keeps the good entries as a partial result.
                        if (key.isError()) {
                            return key.map(x -> null);
                        }
                        if (value.isError()) {
                            return value.mapError(e -> entry.getKey() + ": " + e).map(x -> null);
                        }
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(Collections.unmodifiableMap(out));
                });
            }
        };
    }

    static Codec<Float> floatRange(float minInclusive, float maxInclusive) {
        Function<Float, DataResult<Float>> check = value -> value >= minInclusive && value <= maxInclusive
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + minInclusive + ":" + maxInclusive + "]");
        return FLOAT.flatXmap(check, check);
    }
}
