/*
 * Gathers a player's balance, job display name and first-join time into a record that can be sent
 * over the network.
 */
package com.telrolio.network;

import com.telrolio.server.city.JobManager;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.data.PlayerProfile;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

/** Snapshot of the player's RP profile values used by the ID card UI. */
public record ProfileSnapshot(long balanceCents, String jobName, long firstJoinedEpochSeconds) {
	public static final StreamCodec<RegistryFriendlyByteBuf, ProfileSnapshot> STREAM_CODEC =
			StreamCodec.composite(ByteBufCodecs.VAR_LONG, ProfileSnapshot::balanceCents,
					ByteBufCodecs.STRING_UTF8, ProfileSnapshot::jobName,
					ByteBufCodecs.VAR_LONG, ProfileSnapshot::firstJoinedEpochSeconds,
					ProfileSnapshot::new);

	/**
	 * Reads the balance and join time from the player's profile attachment and the job name from
	 * JobManager at the moment of the call. The record holds only a long, a String and a long, so
	 * later profile changes do not reach an existing snapshot.
	 */
	public static ProfileSnapshot of(ServerPlayer player) {
		PlayerProfile profile = ModAttachments.profileOf(player);
		return new ProfileSnapshot(
				profile.balanceCents(),
				JobManager.getPlayerJob(player).displayName,
				profile.firstJoinedEpochSeconds()
		);
	}
}
