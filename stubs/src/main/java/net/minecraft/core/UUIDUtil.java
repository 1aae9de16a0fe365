// Stand-in for Minecraft's UUIDUtil: codecs for UUIDs (a string in data, two longs on the wire).
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /**
     * Reads and writes the dashed string form here. Minecraft's CODEC stores four ints instead.
     */
    public static final Codec<UUID> CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s);
        }
    }, UUID::toString);

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, id) -> {
                buf.writeLong(id.getMostSignificantBits());
                buf.writeLong(id.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}
