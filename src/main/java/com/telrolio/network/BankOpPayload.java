package com.telrolio.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: a single bank movement action. {@code cents} is into savings when {@code deposit}
 * is true, otherwise out of savings.
 */
public record BankOpPayload(boolean deposit, long cents) implements CustomPacketPayload {

	/**
	 * The namespace and path must match on client and server, or the payload is not recognised.
	 */
	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "bank_op");
	public static final Type<BankOpPayload> TYPE = new Type<>(ID);
	/**
	 * Fields are encoded in this order: the flag first, then the amount as a variable-length long.
	 */
	public static final StreamCodec<ByteBuf, BankOpPayload> STREAM_CODEC = StreamCodec
			.composite(ByteBufCodecs.BOOL, BankOpPayload::deposit,
					ByteBufCodecs.VAR_LONG, BankOpPayload::cents,
					BankOpPayload::new);

	@Override
	public Type<BankOpPayload> type() {
		return TYPE;
	}
}
