/*
 * Client request for the ID card screen. The payload has no fields, so its arrival alone is the
 * request.
 */
package com.telrolio.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client → server: request opening the ID card UI. */
public record RequestIdCardPayload() implements CustomPacketPayload {
	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "request_id_card");
	public static final CustomPacketPayload.Type<RequestIdCardPayload> TYPE = new CustomPacketPayload.Type<>(ID);
	/**
	 * The unit codec encodes nothing and decodes to the single instance created here.
	 */
	public static final StreamCodec<ByteBuf, RequestIdCardPayload> STREAM_CODEC =
			StreamCodec.unit(new RequestIdCardPayload());

	@Override
	public CustomPacketPayload.Type<RequestIdCardPayload> type() {
		return TYPE;
	}
}
