/*
 * A name and colour pair copied out of a StrainData, with its own disk and network codecs.
 */
package com.norretra.strain;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A strain's name plus its colour. */
public record StrainTag(String name, int color) {

    /**
     * The name field is required here, whereas StrainData treats it as optional.
     */
    public static final Codec<StrainTag> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("name").forGetter(StrainTag::name),
            Codec.INT.fieldOf("color").forGetter(StrainTag::color)
    ).apply(inst, StrainTag::new));

    /**
     * Uses the default string length limit rather than StrainData's MAX_ENCODED_NAME_LENGTH.
     */
    public static final StreamCodec<ByteBuf, StrainTag> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, StrainTag::name,
            ByteBufCodecs.INT, StrainTag::color,
            StrainTag::new
    );

    /**
     * An unnamed strain gives an empty tag name.
     */
    public static StrainTag of(StrainData strain) {
        return new StrainTag(strain.name(), strain.color());
    }
}
