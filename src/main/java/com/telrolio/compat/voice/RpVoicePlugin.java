/*
 * Relays Simple Voice Chat microphone audio to chosen listeners. A player who holds the police
 * radio, and whom Police.refuse does not block, is heard by every other on-duty officer online. A
 * player who holds the phone is heard by their Phones peer, and one packet can take both routes.
 * onMicrophone decides who hears each packet, send delivers it through one static audio channel
 * per relay-and-listener pair, and holding checks both hands. The channel map is kept across
 * packets and reused.
 */
package com.telrolio.compat.voice;

import com.telrolio.TelroLio;
import com.telrolio.server.city.Phones;
import com.telrolio.server.police.Police;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;

/**
 * Radio et téléphonie relayés par le chat vocal.
 *
 * <p>Les canaux sont compartimentés par auditeur et ignorent l'isolement par groupe.
 */
@ForgeVoicechatPlugin
public class RpVoicePlugin implements VoicechatPlugin {

    // Deux relais : la radio des forces de l'ordre et la ligne téléphonique.
    private static final UUID RADIO_CHANNEL = UUID.nameUUIDFromBytes("telrolio:police_radio".getBytes());
    /**
     * Name-based UUIDs depend only on the string, so each relay keeps the same channel id across
     * restarts, and the two ids differ.
     */
    private static final UUID PHONE_CHANNEL = UUID.nameUUIDFromBytes("telrolio:phone".getBytes());

    /** Un canal statique par (canal, auditeur). */
    private record Line(UUID channel, UUID listener) {}

    /**
     * Keyed by Line, so each listener gets a separate channel per relay; compute in send makes
     * creation per key atomic.
     */
    private final Map<Line, StaticAudioChannel> channels = new ConcurrentHashMap<>();

    @Override
    public String getPluginId() {
        return "telrolio";
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        // Every microphone packet from any player reaches onMicrophone, and all filtering happens
        // there rather than at registration.
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophone);
    }

    private void onMicrophone(MicrophonePacketEvent event) {
        // Seul celui qui a le talkie ou le téléphone en main est relayé.
        var from = event.getSenderConnection();
        // A missing connection or player ends the relay silently.
        if (from == null || event.getSenderConnection().getPlayer() == null) {
            return;
        }
        // Only server-side players are relayed; any other player object falls through.
        if (!(from.getPlayer().getPlayer() instanceof ServerPlayer speaker)) {
            return;
        }

        // The radio also needs Police.refuse to return an empty result; a present value keeps the
        // speaker off the radio, while the phone can still relay.
        boolean radio = holding(speaker, TelroLio.POLICE_RADIO.get()) && Police.refuse(speaker).isEmpty();
        boolean phone = holding(speaker, TelroLio.PHONE.get());
        if (!radio && !phone) {
            return;
        }

        // Missing or empty audio is dropped before any channel is touched.
        byte[] voice = event.getPacket().getOpusEncodedData();
        if (voice == null || voice.length == 0) {
            return;
        }

        VoicechatServerApi api = event.getVoicechat();
        var server = speaker.server;

        if (radio) {
            // Tous les agents en service captent la radio.
            for (ServerPlayer officer : server.getPlayerList().getPlayers()) {
                // The speaker is skipped so they don't hear themselves, and each other on-duty
                // player gets a copy: with five officers on duty besides the speaker, send runs
                // five times.
                if (officer != speaker && Police.onDuty(officer)) {
                    send(api, officer, RADIO_CHANNEL, voice);
                }
            }
        }
        if (phone) {
            // No peer means no active call and nothing is sent; an offline peer gives a null
            // target and is skipped.
            Phones.peer(speaker.getUUID()).ifPresent(peer -> {
                ServerPlayer target = server.getPlayerList().getPlayer(peer);
                if (target != null) {
                    send(api, target, PHONE_CHANNEL, voice);
                }
            });
        }
    }

    private void send(VoicechatServerApi api,
                      ServerPlayer listener,
                      UUID channelId,
                      byte[] voice) {
        var connection = api.getConnectionOf(listener.getUUID());
        // Listeners without a live voice connection are skipped before any channel is created for
        // them.
        if (connection == null || !connection.isConnected()) {
            return;
        }
        // Reuses an open channel for this pair and replaces a missing or closed one; if creation
        // returns null, ConcurrentHashMap drops the entry and the check below ends the send.
        StaticAudioChannel channel = channels.compute(new Line(channelId, listener.getUUID()), (k, v) -> {
            if (v != null && !v.isClosed()) {
                return v;
            }
            return api.createStaticAudioChannel(
                    channelId, connection.getPlayer().getServerLevel(), connection);
        });
        if (channel == null) {
            return;
        }
        // Bypassing group isolation lets listeners who are in a voice group still hear the relay;
        // both settings are applied again on every packet.
        channel.setBypassGroupIsolation(true);
        // Catégorie distincte pour le téléphone et la radio.
        channel.setCategory(channelId.equals(PHONE_CHANNEL) ? "telrolio.phone" : "telrolio.radio");
        channel.send(voice);
    }

    /**
     * True when the item is in either hand; the radio and the phone are checked separately.
     */
    private static boolean holding(ServerPlayer player, Item item) {
        return player.getItemInHand(InteractionHand.MAIN_HAND).is(item)
                || player.getItemInHand(InteractionHand.OFF_HAND).is(item);
    }
}
