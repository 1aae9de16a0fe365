// Stand-in for NeoForge's AttachmentType: a kind of data kept on an attachment holder, with default, codec and death copy.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Function;
import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> defaultValue;
    private final Codec<T> codec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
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

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValue;
        private Codec<T> codec;

        private Builder(Function<IAttachmentHolder, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** Needs a serializer; the host keeps the same player object on respawn, so the data stays. */
        public Builder<T> copyOnDeath() {
            if (codec == null) {
                throw new IllegalStateException("copyOnDeath requires a serializer (call serialize first)");
            }
            // Records nothing beyond the check; NeoForge marks the type so its data is copied to
            // the respawned player.
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
