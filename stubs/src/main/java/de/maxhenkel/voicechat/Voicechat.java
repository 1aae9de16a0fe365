// Stand-in for Simple Voice Chat's server side: loads the @ForgeVoicechatPlugin plugins, and relays a player's microphone packets to their listeners and the audio channels they make.
package de.maxhenkel.voicechat;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import net.minecraft.server.MinecraftServer;
import standin.ModLoader;

/**
 * Every online player counts as connected with a voice client. {@link #microphone} is a microphone packet reaching
 * the server; {@link #heard} is what the audio channels sent to a listener, in order.
 */
public final class Voicechat {
    /** One frame a channel sent to its listener. */
    public record Heard(String category, byte[] opus) {
    }

    private static Voicechat instance;

    private final Map<Class<?>, List<Consumer<Event>>> listeners = new ConcurrentHashMap<>();
    private final Map<UUID, List<Heard>> heard = new ConcurrentHashMap<>();

    /** The voice chat mod, loaded with the mods (once per JVM): its plugins are found, built and register their events. */
    public static synchronized void load() {
        if (instance == null) {
            instance = new Voicechat();
            instance.loadPlugins();
        }
    }

    /** The voice chat mod the host loaded, or null before {@link #load}. */
    public static synchronized Voicechat get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void loadPlugins() {
        EventRegistration registration = new EventRegistration() {
            @Override
            public <T extends Event> void registerEvent(Class<T> type, Consumer<T> onEvent, int priority) {
                // The priority argument is ignored here: listeners run in the order they
                // registered, unlike Simple Voice Chat, which calls higher-priority listeners
                // first.
                listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add((Consumer<Event>) onEvent);
            }
        };
        for (Class<?> c : ModLoader.scan(ModLoader.MOD_PACKAGES)) {
            if (c.isAnnotationPresent(ForgeVoicechatPlugin.class) && VoicechatPlugin.class.isAssignableFrom(c)) {
                try {
                    ((VoicechatPlugin) c.getDeclaredConstructor().newInstance()).registerEvents(registration);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot load voice chat plugin " + c.getName(), e);
                }
            }
        }
    }

    /** A microphone packet from this player reaches the server: the MicrophonePacketEvent goes to each listener. */
    public void microphone(net.minecraft.server.level.ServerPlayer speaker, byte[] opus) {
        Api api = new Api(speaker.server);
        MicrophonePacketEvent event = new MicrophonePacketEvent() {
            private boolean cancelled;

            @Override
            public MicrophonePacket getPacket() {
                return () -> opus;
            }

            @Override
            public VoicechatConnection getSenderConnection() {
                return api.getConnectionOf(speaker.getUUID());
            }

            @Override
            public VoicechatServerApi getVoicechat() {
                return api;
            }

            @Override
            public boolean isCancellable() {
                return true;
            }

            @Override
            public boolean cancel() {
                cancelled = true;
                return true;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
        for (Consumer<Event> listener : listeners.getOrDefault(MicrophonePacketEvent.class, List.of())) {
            if (event.isCancelled()) {
                break;
            }
            listener.accept(event);
        }
    }

    /** What the audio channels sent to this player so far. */
    public List<Heard> heard(net.minecraft.server.level.ServerPlayer listener) {
        return List.copyOf(heard.getOrDefault(listener.getUUID(), List.of()));
    }

    private final class Api implements VoicechatServerApi {
        private final MinecraftServer server;

        Api(MinecraftServer server) {
            this.server = server;
        }

        @Override
        public VoicechatConnection getConnectionOf(UUID playerUuid) {
            net.minecraft.server.level.ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
            if (player == null) {
                return null;
            }
            ServerPlayer wrapped = new ServerPlayer() {
                @Override
                public Object getPlayer() {
                    return player;
                }

                @Override
                public UUID getUuid() {
                    return player.getUUID();
                }

                @Override
                public ServerLevel getServerLevel() {
                    return player::serverLevel;
                }
            };
            return new VoicechatConnection() {
                @Override
                public boolean isConnected() {
                    return server.getPlayerList().getPlayer(playerUuid) != null;
                }

                @Override
                public ServerPlayer getPlayer() {
                    return wrapped;
                }
            };
        }

        @Override
        public StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level,
                                                           VoicechatConnection connection) {
            UUID listener = connection.getPlayer().getUuid();
            return new StaticAudioChannel() {
                private String category;

                @Override
                public void send(byte[] opusData) {
                    heard.computeIfAbsent(listener, id -> new CopyOnWriteArrayList<>())
                            .add(new Heard(category, opusData));
                }

                @Override
                public boolean isClosed() {
                    return !connection.isConnected();
                }

                @Override
                public void setCategory(String category) {
                    this.category = category;
                }

                @Override
                public void setBypassGroupIsolation(boolean bypass) {
                }
            };
        }
    }
}
