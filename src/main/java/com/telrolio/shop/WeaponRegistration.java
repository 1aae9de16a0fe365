/*
 * Records who a registered weapon was sold to, holding the buyer's name, UUID and purchase time in
 * epoch seconds. It has a codec for saving it and a stream codec for sending it over the network.
 */
package com.telrolio.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record WeaponRegistration(String owner, UUID id, long boughtAt) {
	/**
	 * Saved keys are owner, id and bought_at; all are required, so stacks saved under a renamed
	 * key no longer decode.
	 */
	public static final Codec<WeaponRegistration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("owner").forGetter(WeaponRegistration::owner),
			UUIDUtil.CODEC.fieldOf("id").forGetter(WeaponRegistration::id),
			Codec.LONG.fieldOf("bought_at").forGetter(WeaponRegistration::boughtAt)
	).apply(instance, WeaponRegistration::new));

	/**
	 * Writes the fields in declaration order, with the time as a variable-length long, so both
	 * sides must keep this order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, WeaponRegistration> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, WeaponRegistration::owner,
			UUIDUtil.STREAM_CODEC, WeaponRegistration::id,
			ByteBufCodecs.VAR_LONG, WeaponRegistration::boughtAt,
			WeaponRegistration::new
	);
}
