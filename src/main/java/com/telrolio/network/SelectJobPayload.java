/*
 * Carries the job the player picked from client to server. The job travels as its enum constant's
 * name in a UTF-8 string.
 */
package com.telrolio.network;

import com.telrolio.server.city.JobManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Paquet client -> serveur : le joueur a choisi son metier dans le menu. */
public record SelectJobPayload(JobManager.Job job) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "select_job");

    /**
     * Decoding calls valueOf, so a name that matches no constant makes decoding throw instead of
     * producing a payload. Renaming a Job constant also changes what is sent on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SelectJobPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, p -> p.job().name(),
            name -> new SelectJobPayload(JobManager.Job.valueOf(name)));

    public static final CustomPacketPayload.Type<SelectJobPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    @Override
    public CustomPacketPayload.Type<SelectJobPayload> type() {
        return TYPE;
    }
}
