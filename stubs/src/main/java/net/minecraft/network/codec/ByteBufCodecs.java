// Stand-in for Minecraft's network codecs: the basic stream codecs over a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> FriendlyByteBuf.writeUtf(buf, s, maxLength),
                buf -> FriendlyByteBuf.readUtf(buf, maxLength));
    }

    /** A registry value, sent as its id (added by helper W for Offer). */
    static <T> StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, T> registry(
            net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> key) {
        // Each value goes out as its id string and is parsed back from it, while Minecraft's
        // registry codec sends the registry's numeric id as a var-int.
        return StreamCodec.of(
                (buf, value) -> FriendlyByteBuf.writeUtf(buf,
                        net.minecraft.core.registries.BuiltInRegistries.byKey(key).getKey(value).toString(),
                        FriendlyByteBuf.MAX_STRING_LENGTH),
                buf -> net.minecraft.core.registries.BuiltInRegistries.byKey(key).get(
                        net.minecraft.resources.ResourceLocation.parse(
                                FriendlyByteBuf.readUtf(buf, FriendlyByteBuf.MAX_STRING_LENGTH))));
    }

    /** A var-int count, then the elements. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buf, list) -> {
            FriendlyByteBuf.writeVarInt(buf, list.size());
            for (V element : list) {
                codec.encode(buf, element);
            }
        }, buf -> {
            int size = readCount(buf);
            List<V> list = new ArrayList<>(Math.min(size, 256));
            for (int i = 0; i < size; i++) {
                list.add(codec.decode(buf));
            }
            return list;
        });
    }

    /** A var-int count, then key and value pairs. */
    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buf, map) -> {
            FriendlyByteBuf.writeVarInt(buf, map.size());
            map.forEach((k, v) -> {
                keyCodec.encode(buf, k);
                valueCodec.encode(buf, v);
            });
        }, buf -> {
            int size = readCount(buf);
            M map = factory.apply(size);
            for (int i = 0; i < size; i++) {
                K key = keyCodec.decode(buf);
                map.put(key, valueCodec.decode(buf));
            }
            return map;
        });
    }

    private static int readCount(ByteBuf buf) {
        int size = FriendlyByteBuf.readVarInt(buf);
        if (size < 0) {
            throw new IllegalStateException("Bad element count " + size);
        }
        return size;
    }
}
