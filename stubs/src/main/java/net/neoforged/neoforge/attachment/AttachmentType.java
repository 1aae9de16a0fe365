// Stand-in for NeoForge's AttachmentType: a kind of data kept on an attachment holder, with default, codec and death copy.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Function;
import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> defaultValue;
    private final Codec<T> codec;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(holder -> defaultValue.get());
    }

    /** The value a holder gets when it has none stored. */
    public T createDefault(IAttachmentHolder holder) {
        return defaultValue.apply(holder);
    }

    /** Null when the attachment is not saved. */
    public Codec<T> codec() {
        return codec;
    }

    public boolean isSerializable() {
        return codec != null;
    }

    public boolean copiesOnDeath() {
        return copyOnDeath;
    }

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValue;
        private Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Function<IAttachmentHolder, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (codec == null) {
                throw new IllegalStateException("copyOnDeath requires a serializer (call serialize first)");
            }
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
