/*
 * Ships a profile snapshot and an identity to the client in one payload, so the ID card screen can
 * open with both.
 */
package com.telrolio.network;

import com.telrolio.server.city.Identity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: open the ID card screen with the player's profile and identity. */
public record OpenIDCardPayload(ProfileSnapshot profile, Identity identity) implements CustomPacketPayload {
	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "open_id_card");
	/**
	 * Nests the two records' own codecs, profile first and then identity. The buffer type is
	 * RegistryFriendlyByteBuf because the profile codec is declared over it.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OpenIDCardPayload> STREAM_CODEC =
			StreamCodec.composite(ProfileSnapshot.STREAM_CODEC, OpenIDCardPayload::profile,
					Identity.STREAM_CODEC, OpenIDCardPayload::identity, OpenIDCardPayload::new);
	public static final CustomPacketPayload.Type<OpenIDCardPayload> TYPE =
			new CustomPacketPayload.Type<>(ID);

	@Override
	public CustomPacketPayload.Type<OpenIDCardPayload> type() {
		return TYPE;
	}
}
