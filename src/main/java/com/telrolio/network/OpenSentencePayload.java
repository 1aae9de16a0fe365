/*
 * Tells the client to open the sentencing screen for one suspect, sending the suspect's UUID and a
 * display name.
 */
package com.telrolio.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: open the sentencing screen for this suspect. */
public record OpenSentencePayload(UUID suspect, String name) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "open_sentence");
	public static final Type<OpenSentencePayload> TYPE = new Type<>(ID);
	/**
	 * The UUID is written first through UUIDUtil's codec, as two longs, and the name string
	 * follows. Both ends must keep this order for the fields to decode into the right components.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OpenSentencePayload> STREAM_CODEC =
			StreamCodec.composite(UUIDUtil.STREAM_CODEC, OpenSentencePayload::suspect,
					ByteBufCodecs.STRING_UTF8, OpenSentencePayload::name, OpenSentencePayload::new);

	@Override
	public Type<OpenSentencePayload> type() {
		return TYPE;
	}
}
