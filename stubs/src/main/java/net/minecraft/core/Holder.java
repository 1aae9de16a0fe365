// Stand-in for Minecraft's Holder: a reference to a (usually registered) value.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {

    T value();

    default boolean isBound() {
        return true;
    }

    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(k -> k.location().equals(id)).orElse(false);
    }

    default boolean is(TagKey<T> tag) {
        return false;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    /** A value bound to its key in a registry. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private T value;

        public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Unbound value " + key);
            }
            return value;
        }

        @Override
        public boolean isBound() {
            return value != null;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return value != null && owner.isInTag(tag, value);
        }

        void bind(T newValue) {
            this.value = newValue;
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
