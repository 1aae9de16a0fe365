/*
 * Signals the client to open the job selection screen; the payload carries no data.
 */
package com.telrolio.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → Client: Notifie le client qu'il doit ouvrir le JobSelectionScreen.
 */
public record OpenJobSelectionScreenPayload() implements CustomPacketPayload {

	public static final Type<OpenJobSelectionScreenPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("telrolio", "open_job_selection"));

	/**
	 * A unit codec writes no bytes, and decoding always yields this one shared instance, which
	 * works because the record has no fields.
	 */
	public static final StreamCodec<ByteBuf, OpenJobSelectionScreenPayload> STREAM_CODEC = StreamCodec.unit(new OpenJobSelectionScreenPayload());

	@Override
	public Type<OpenJobSelectionScreenPayload> type() {
		return TYPE;
	}
}
