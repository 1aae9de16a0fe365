package com.norretra.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: sets the strain name in the player's open breeding bench.
 * The name is limited to 256 characters on the wire.
 */
public record SetStrainNamePayload(String name) implements CustomPacketPayload {

    public static final Type<SetStrainNamePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norretra", "set_strain_name"));

    /**
     * Decoding fails for strings longer than 256 characters, so the handler never sees an
     * oversized name.
     */
    public static final StreamCodec<ByteBuf, SetStrainNamePayload> STREAM_CODEC =
            ByteBufCodecs.stringUtf8(256).map(SetStrainNamePayload::new, SetStrainNamePayload::name);

    @Override
    public Type<SetStrainNamePayload> type() {
        return TYPE;
    }
}
