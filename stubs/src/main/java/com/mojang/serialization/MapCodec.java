// Stand-in for Mojang's DataFixerUpper serialization API: a codec for some of the keys of a map (a field, or a whole record).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Implement {@code decode} and {@code encode} to write one by hand. */
public abstract class MapCodec<A> {
    /** Reads this codec's keys from the map. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Writes this codec's keys into {@code out} and returns it. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).map(to);
            }

            public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> out) {
                return self.encode(from.apply(input), ops, out);
            }
        };
    }

    /** This map codec as a codec of whole map values (a JSON object, a compound tag). */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return self.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map));
            }
        };
    }

    /** Reads nothing and always gives {@code value}; writes nothing. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(value);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.success(out);
            }
        };
    }
}
