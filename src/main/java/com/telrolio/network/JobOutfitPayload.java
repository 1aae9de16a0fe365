/*
 * Sends a map of player UUIDs to job names from server to client in one payload.
 */
package com.telrolio.network;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: the job outfit each player is wearing (uuid → job name). */
public record JobOutfitPayload(Map<UUID, String> wearing) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "job_outfit");
	public static final Type<JobOutfitPayload> TYPE = new Type<>(ID);
	/**
	 * The map is written as its entry count followed by each UUID and name pair. On decode the
	 * entries go into a new HashMap, so iteration order is not kept across the wire.
	 */
	public static final StreamCodec<ByteBuf, JobOutfitPayload> STREAM_CODEC = StreamCodec
			.composite(ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, ByteBufCodecs.STRING_UTF8),
					JobOutfitPayload::wearing,
					JobOutfitPayload::new);

	@Override
	public Type<JobOutfitPayload> type() {
		return TYPE;
	}
}
