// Stand-in for Mojang's DataFixerUpper serialization API: the outcome of an encode or decode, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;          // the result, or a partial result next to an error (may be null)
    private final String error;     // null on success

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // Calls the supplier at once; DFU keeps it and builds the message only when asked.
        return new DataResult<>(null, message.get());
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new DataResult<>(partialResult, message.get());
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    /** The value when this is a success; empty on error. */
    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    /** Reports the error (if any) to the consumer and returns the value, or the partial value on error. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
        }
        return Optional.ofNullable(value);
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        if (error == null) {
            return new DataResult<>(function.apply(value), null);
        }
        return new DataResult<>(value == null ? null : function.apply(value), error);
    }

    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<? extends U>> function) {
        // Drops any partial value; DFU applies the function to it and joins both errors.
        if (error != null) {
            return new DataResult<>(null, error);
        }
        DataResult<? extends U> next = function.apply(value);
        return new DataResult<>(next.value, next.error);
    }

    public DataResult<R> mapError(Function<String, String> function) {
        return error == null ? this : new DataResult<>(value, function.apply(error));
    }

    public DataResult<R> ifError(Consumer<String> action) {
        if (error != null) {
            action.accept(error);
        }
        return this;
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error + "']";
    }
}
