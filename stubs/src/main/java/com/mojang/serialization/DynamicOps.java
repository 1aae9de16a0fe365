// Stand-in for Mojang's DataFixerUpper serialization API: how codecs read and build one data format (JSON, NBT).
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Maps are keyed by plain strings here: both formats this stand-in serves (JSON objects, compound tags)
 * only allow string keys.
 */
public interface DynamicOps<T> {
    T createNumeric(Number number);

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> elements);

    /** Builds a map value; keys in iteration order. */
    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        // Tests intValue; DFU tests byteValue, so 256 reads true here but false in DFU.
        return getNumberValue(input).map(n -> n.intValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);

    /** Helper for implementations: an error naming what was expected and what was found. */
    static <R> DataResult<R> notA(String what, Object input) {
        Supplier<String> message = () -> "Not " + what + ": " + input;
        return DataResult.error(message);
    }
}
