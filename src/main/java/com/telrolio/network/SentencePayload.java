/*
 * Carries an officer's sentencing request: the suspect's UUID and an offence index encoded as a
 * varint. The server's handler checks both before acting.
 */
package com.telrolio.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> serveur : un agent applique un ecrou (le serveur re-valide). */
public record SentencePayload(UUID suspect, int offence) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "sentence");
    public static final Type<SentencePayload> TYPE = new Type<>(ID);

    /**
     * The offence is a position in Prison.Offence.values(), so reordering those constants changes
     * which offence a given number means. A varint keeps small indexes to a single byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SentencePayload> STREAM_CODEC =
            StreamCodec.composite(UUIDUtil.STREAM_CODEC, SentencePayload::suspect,
                    ByteBufCodecs.VAR_INT, SentencePayload::offence, SentencePayload::new);

    @Override
    public Type<SentencePayload> type() {
        return TYPE;
    }
}
