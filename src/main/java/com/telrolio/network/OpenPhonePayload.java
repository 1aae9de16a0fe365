/*
 * Sends the contact names and the current call state to the client, so the phone screen can open
 * with them.
 */
package com.telrolio.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: open the phone with this player's contact names and current call state. */
public record OpenPhonePayload(List<String> contacts, String inCall) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "open_phone");
	public static final Type<OpenPhonePayload> TYPE = new Type<>(ID);
	/**
	 * The contacts list is written as a count followed by each name, then inCall as one more
	 * string. Decoding reads them back in this same order into a new record.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OpenPhonePayload> STREAM_CODEC =
			StreamCodec.composite(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenPhonePayload::contacts,
					ByteBufCodecs.STRING_UTF8, OpenPhonePayload::inCall, OpenPhonePayload::new);

	@Override
	public Type<OpenPhonePayload> type() {
		return TYPE;
	}
}
