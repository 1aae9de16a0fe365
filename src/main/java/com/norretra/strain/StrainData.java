/*
 * Immutable strain genetics: an RGB colour, a sativa lean and a display name, with a disk codec
 * and a network codec for the same three fields. Names are cleaned only by sanitizeName, which
 * withName calls; type and sativaPercent are read-only views derived from the lean.
 */
package com.norretra.strain;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record StrainData(int color, float sativaLean, String name) {

    /**
     * The empty name makes isNamed false for the default strain.
     */
    public static final StrainData DEFAULT = new StrainData(0x4CA64C, 0.5f, "");

    /** Longest name a strain may carry, in characters. */
    public static final int MAX_NAME_LENGTH = 32;

    /** Longest name accepted by the network codec. */
    public static final int MAX_ENCODED_NAME_LENGTH = 256;

    /**
     * Drops section signs, DEL and control characters, caps the length at
     * {@link #MAX_NAME_LENGTH} and trims the result.
     */
    public static String sanitizeName(String raw) {
        if (raw == null) {
            return "";
        }
        // The loop stops once 32 characters are kept, so long input is cut before trimming and may
        // end up shorter than 32.
        StringBuilder cleaned = new StringBuilder(Math.min(raw.length(), MAX_NAME_LENGTH));
        for (int i = 0; i < raw.length() && cleaned.length() < MAX_NAME_LENGTH; i++) {
            char c = raw.charAt(i);
            if (c == '\u00a7' || c == '\u007f' || c < ' ') {
                continue; // section signs, DEL and every C0 control character
            }
            cleaned.append(c);
        }
        return cleaned.toString().trim();
    }

    /**
     * A missing name decodes as empty, while color and sativa_lean are required.
     */
    public static final Codec<StrainData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("color").forGetter(StrainData::color),
            Codec.FLOAT.fieldOf("sativa_lean").forGetter(StrainData::sativaLean),
            Codec.STRING.optionalFieldOf("name", "").forGetter(StrainData::name)
    ).apply(inst, StrainData::new));

    /**
     * The wire limit for the name is wider than the 32 characters sanitizeName keeps.
     */
    public static final StreamCodec<ByteBuf, StrainData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, StrainData::color,
            ByteBufCodecs.FLOAT, StrainData::sativaLean,
            ByteBufCodecs.stringUtf8(MAX_ENCODED_NAME_LENGTH), StrainData::name,
            StrainData::new
    );

    public StrainType type() {
        return StrainType.fromLean(sativaLean);
    }

    public boolean isNamed() {
        return !name.isEmpty();
    }

    /**
     * Rounds to the nearest percent, e.g. a lean of 0.254 gives 25.
     */
    public int sativaPercent() {
        return Math.round(sativaLean * 100f);
    }

    /**
     * Colour and lean are kept; the name goes through sanitizeName, so null becomes empty.
     */
    public StrainData withName(String newName) {
        return new StrainData(color, sativaLean, sanitizeName(newName));
    }
}
