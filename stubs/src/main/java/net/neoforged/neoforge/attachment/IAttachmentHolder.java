// Stand-in for NeoForge's IAttachmentHolder: an object (entity, player...) that carries attachment data.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    default boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    <T> T getData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    /** Stores {@code data}; returns the previous value or null. */
    <T> T setData(AttachmentType<T> type, T data);

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    <T> T removeData(AttachmentType<T> type);

    default <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }
}
