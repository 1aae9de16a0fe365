/*
 * Carries one phone action from client to server, along with a target player and free text.
 */
package com.telrolio.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client → server: a phone action — call a contact, answer/hang up, or send a text. */
public record PhonePayload(int action, UUID target, String text) implements CustomPacketPayload {

	/**
	 * These are the action codes carried in action. The VarInt codec sends any int, not only these
	 * four values.
	 */
	public static final int CALL = 0;
	public static final int ANSWER = 1;
	public static final int HANG_UP = 2;
	public static final int TEXT = 3;

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "phone");
	public static final Type<PhonePayload> TYPE = new Type<>(ID);
	/**
	 * All three fields are encoded regardless of action, so each payload always carries a UUID and
	 * a string alongside the code.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PhonePayload> STREAM_CODEC =
			StreamCodec.composite(ByteBufCodecs.VAR_INT, PhonePayload::action,
					UUIDUtil.STREAM_CODEC, PhonePayload::target,
					ByteBufCodecs.STRING_UTF8, PhonePayload::text, PhonePayload::new);

	@Override
	public Type<PhonePayload> type() {
		return TYPE;
	}
}
