/*
 * Sends the list of licence book lines from server to client for display.
 */
package com.telrolio.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: the lines of the RP licence book to display. */
public record OpenLicenceBookPayload(List<String> lines) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "open_licence_book");
	public static final Type<OpenLicenceBookPayload> TYPE = new Type<>(ID);
	/**
	 * STRING_UTF8.apply(list()) turns the single-string codec into a list codec. It writes the
	 * line count, then each line in order, so the client gets the lines in the order the server
	 * built them.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OpenLicenceBookPayload> STREAM_CODEC =
			StreamCodec.composite(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenLicenceBookPayload::lines,
					OpenLicenceBookPayload::new);

	@Override
	public Type<OpenLicenceBookPayload> type() {
		return TYPE;
	}
}
