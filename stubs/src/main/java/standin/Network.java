// Stand-in for the host's network: payload registrations, and delivery (encode, decode, hand to the other side's handler).
package standin;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Network {
    /** One registered payload type: its codec and the handler on each side (null = not accepted that way). */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
                                                             StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                             IPayloadHandler<T> serverHandler,
                                                             IPayloadHandler<T> clientHandler,
                                                             String version) {
    }

    /** A payload that was sent: to the server (from {@code player}'s client) or to {@code player}'s client. */
    public record Sent(boolean toServer, ServerPlayer player, CustomPacketPayload payload) {
    }

    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new ConcurrentHashMap<>();

    /** Everything sent, in order (a run or a test reads it). */
    public static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());

    /** The player whose client sends {@code sendToServer} payloads (the host sets it when it acts as a player). */
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    /** The player a client-side handler sees for a server player (the host's client copy; default: the same). */
    public static Function<ServerPlayer, Player> clientSidePlayer = p -> p;

    /**
     * Whether a client handles what is sent to this player (set by the server and its client: on a dedicated
     * server every player's dedicated-side handlers run; with the client side loaded, only the client's player's).
     */
    public static java.util.function.Predicate<ServerPlayer> hasClient = p -> true;

    /** Every player online, for sendToAllPlayers (the server sets it). */
    public static Supplier<List<ServerPlayer>> players = List::of;

    /** Where {@code enqueueWork} runs its task: the server's or client's game thread; by default right away. */
    public static Executor serverThread = Runnable::run;
    public static Executor clientThread = Runnable::run;

    /** Whether a sent payload is delivered to the other side's handler (off: only recorded in SENT). */
    public static boolean deliver = true;

    private Network() {
    }

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                               StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                               IPayloadHandler<T> serverHandler,
                                                               IPayloadHandler<T> clientHandler,
                                                               String version) {
        // The version is only kept, whereas NeoForge compares it between the two sides when they
        // connect.
        Registration<T> registration = new Registration<>(type, codec, serverHandler, clientHandler, version);
        if (REGISTRATIONS.putIfAbsent(type.id(), registration) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    public static Registration<?> registration(ResourceLocation id) {
        return REGISTRATIONS.get(id);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = clientPlayer.get();
        Registration<CustomPacketPayload> registration = find(payload);
        if (registration.serverHandler() == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to go to the server");
        }
        SENT.add(new Sent(true, sender, payload));
        if (!deliver) {
            return;
        }
        if (sender == null) {
            throw new IllegalStateException("sendToServer(" + payload.type().id() + ") with no client player set"
                    + " (standin.Network.clientPlayer)");
        }
        // The handler runs at once on the sender's thread, whereas over a real connection it runs
        // later on the receiving side.
        CustomPacketPayload received = roundTrip(registration, payload);
        registration.serverHandler().handle(received, new Context(sender, serverThread, false, sender));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Registration<CustomPacketPayload> registration = find(payload);
        if (registration.clientHandler() == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to go to clients");
        }
        SENT.add(new Sent(false, player, payload));
        if (!deliver) {
            return;
        }
        CustomPacketPayload received = roundTrip(registration, payload);
        if (!hasClient.test(player)) {
            return;
        }
        registration.clientHandler().handle(received,
                new Context(clientSidePlayer.apply(player), clientThread, true, player));
    }

    /** What the other side decodes: the payload written and read back through its StreamCodec. */
    public static <T extends CustomPacketPayload> T roundTrip(Registration<T> registration, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            registration.codec().encode(buf, payload);
            T decoded = registration.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + registration.type().id() + " left "
                        + buf.readableBytes() + " bytes unread after decoding");
            }
            return decoded;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static Registration<CustomPacketPayload> find(CustomPacketPayload payload) {
        Registration<?> registration = REGISTRATIONS.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Attempted to send an unregistered payload " + payload.type().id());
        }
        return (Registration<CustomPacketPayload>) registration;
    }

    /** The context a handler gets: its side's player and game thread. */
    private record Context(Player player, Executor thread, boolean clientSide, ServerPlayer connection)
            implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            thread.execute(() -> {
                try {
                    task.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    // Fails the future, and (on the default direct thread) the sender too, so errors are seen.
                    done.completeExceptionally(e);
                    throw e;
                }
            });
            return done;
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            if (clientSide) {
                ServerPlayer previous = clientPlayer.get();
                clientPlayer = () -> connection;
                try {
                    sendToServer(payload);
                } finally {
                    clientPlayer = () -> previous;
                }
            } else {
                sendToPlayer(connection, payload);
            }
        }
    }
}
