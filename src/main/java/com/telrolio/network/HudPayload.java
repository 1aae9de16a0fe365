/*
 * Sends the job name and the balance in cents from server to client for display.
 */
package com.telrolio.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: the job + balance shown on the HUD. */
public record HudPayload(String job, long balanceCents) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "hud");
	public static final Type<HudPayload> TYPE = new Type<>(ID);
	/**
	 * The job string goes first, then the balance as a VarLong. Decoding reads them in the same
	 * order to rebuild the record.
	 */
	public static final StreamCodec<ByteBuf, HudPayload> STREAM_CODEC = StreamCodec
			.composite(ByteBufCodecs.STRING_UTF8, HudPayload::job,
					ByteBufCodecs.VAR_LONG, HudPayload::balanceCents,
					HudPayload::new);

	@Override
	public Type<HudPayload> type() {
		return TYPE;
	}
}
