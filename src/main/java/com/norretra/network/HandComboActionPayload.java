package com.norretra.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: triggers the hand-combo action of the item in the player's
 * main hand. The server looks the item up itself, so the payload carries no data.
 */
public record HandComboActionPayload() implements CustomPacketPayload {

    /**
     * The id must match on client and server; changing the namespace or path breaks the channel
     * between them.
     */
    public static final Type<HandComboActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norretra", "hand_combo_action"));

    /**
     * A unit codec writes no bytes and always decodes to the same empty instance.
     */
    public static final StreamCodec<ByteBuf, HandComboActionPayload> STREAM_CODEC =
            StreamCodec.unit(new HandComboActionPayload());

    @Override
    public Type<HandComboActionPayload> type() {
        return TYPE;
    }
}
