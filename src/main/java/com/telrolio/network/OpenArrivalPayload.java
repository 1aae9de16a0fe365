/*
 * Tells the client to open the arrival flow, carrying a single flag about whether an identity card
 * already exists.
 */
package com.telrolio.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: open the arrival flow. {@code hasCard} = the player already has an identity card. */
public record OpenArrivalPayload(boolean hasCard) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "open_arrival");
	public static final Type<OpenArrivalPayload> TYPE = new Type<>(ID);
	/**
	 * The whole body is one boolean, so the payload adds a single byte beyond its type identifier.
	 */
	public static final StreamCodec<ByteBuf, OpenArrivalPayload> STREAM_CODEC = StreamCodec
			.composite(ByteBufCodecs.BOOL, OpenArrivalPayload::hasCard, OpenArrivalPayload::new);

	@Override
	public Type<OpenArrivalPayload> type() {
		return TYPE;
	}
}
