/*
 * Carries the player's bank figures from server to client as four longs, encoded by a codec whose
 * field order is the wire order.
 */
package com.telrolio.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: the player's bank state — wallet, savings, next interest amount and the ticks
 * left until interest is paid.
 */
public record BankStatePayload(long wallet, long savings, long nextInterest, long ticksToInterest) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "bank_state");
	public static final Type<BankStatePayload> TYPE = new Type<>(ID);
	/**
	 * Each long is a VarLong, so small non-negative values take fewer bytes. The four fields are
	 * written and read in exactly this order, so reordering them changes the wire format on both
	 * sides.
	 */
	public static final StreamCodec<ByteBuf, BankStatePayload> STREAM_CODEC = StreamCodec
			.composite(ByteBufCodecs.VAR_LONG, BankStatePayload::wallet,
					ByteBufCodecs.VAR_LONG, BankStatePayload::savings,
					ByteBufCodecs.VAR_LONG, BankStatePayload::nextInterest,
					ByteBufCodecs.VAR_LONG, BankStatePayload::ticksToInterest,
					BankStatePayload::new);

	@Override
	public Type<BankStatePayload> type() {
		return TYPE;
	}
}
