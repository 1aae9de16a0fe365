// Stand-in host part: a server as the game runs it (mods loaded, levels, players, ticks, commands) and its console.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Server {
    public final ModLoader loader;
    public final MinecraftServer server;
    public final ClassPathResources data = new ClassPathResources("data");
    public final ReloadableServerResources resources = new ReloadableServerResources();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** What the console was sent back, in order. */
    public final List<Component> consoleLines = new ArrayList<>();
    /** Saved players who left, by name, loaded again when they join. */
    private final Map<String, CompoundTag> offline = new HashMap<>();

    private Server(boolean client) {
        loader = ModLoader.load(client);
        Client.disconnect();
        Network.hasClient = player -> !client;
        server = new MinecraftServer(dimensionsFromData());
        Network.players = () -> server.getPlayerList().getPlayers();
        server.getAllLevels().forEach(level -> post(new net.neoforged.neoforge.event.level.LevelEvent.Load(level)));
        post(new ServerStartingEvent(server));
        reload();
        post(new RegisterCommandsEvent(dispatcher));
        post(new ServerStartedEvent(server));
    }

    /** Loads the mods (once per JVM) and starts a server with the levels that the data/ folders name. */
    public static Server start(boolean client) {
        return new Server(client);
    }

    @SuppressWarnings("unchecked")
    private ResourceKey<Level>[] dimensionsFromData() {
        return data.listResources("dimension", id -> id.getPath().endsWith(".json")).keySet().stream()
                .map(id -> ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(
                        id.getNamespace(), id.getPath().substring("dimension/".length(), id.getPath().length() - 5))))
                .toArray(ResourceKey[]::new);
    }

    /** Collects the reload listeners and runs them over the class path's data/ files, as a data reload does. */
    public void reload() {
        TagLoader.load(data);
        AddReloadListenerEvent event = post(new AddReloadListenerEvent(resources));
        List<PreparableReloadListener> listeners = new ArrayList<>();
        if (resources.getRecipeManager() instanceof PreparableReloadListener recipes) {
            listeners.add(recipes);
        }
        listeners.addAll(event.getListeners());
        PreparableReloadListener.PreparationBarrier barrier = CompletableFuture::completedFuture;
        for (PreparableReloadListener listener : listeners) {
            listener.reload(barrier, data, ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, Runnable::run, Runnable::run)
                    .join();
        }
    }

    public static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    public ServerLevel level(ResourceKey<Level> key) {
        return server.getLevel(key);
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player online named " + name);
        }
        return player;
    }

    /** A player logs in: an offline-mode profile, the saved data of an earlier visit, then the login event. */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CompoundTag saved = offline.remove(name);
        // The saved player goes back into the level it left (vanilla keeps it as "Dimension").
        ServerLevel level = saved == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(saved.getString("Dimension"))));
        ServerPlayer player = new ServerPlayer(server, level == null ? server.overworld() : level, new GameProfile(id, name));
        if (saved != null) {
            player.load(saved);
        }
        server.getPlayerList().placeNewPlayer(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player logs out: the logout event, then the player is saved and removed. */
    public void leave(String name) {
        ServerPlayer player = player(name);
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        CompoundTag saved = player.saveWithoutId(new CompoundTag());
        saved.putString("Dimension", player.level().dimension().location().toString());
        offline.put(name, saved);
        server.getPlayerList().remove(player);
        Client.afterAction(this);
    }

    /**
     * A dead (or End-exiting) player comes back as the game's respawn does: health and effects reset, placed at the
     * overworld spawn, then PlayerRespawnEvent. Returns the player.
     */
    public ServerPlayer respawn(String name, boolean endConquered) {
        ServerPlayer player = player(name);
        player.setHealth(player.getMaxHealth());
        player.removeAllEffects();
        player.teleportTo(server.overworld(), 0.5, 64, 0.5, 0, 0);
        post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        Client.afterAction(this);
        return player;
    }

    /**
     * A mob spawns through one of the game's spawn paths (natural spawning, spawners, eggs, /summon), which NeoForge
     * routes through FinalizeSpawnEvent: cancelled, the mob is not added; else finalizeSpawn and the level adds it.
     */
    public boolean spawn(net.minecraft.world.entity.Mob mob, net.minecraft.world.entity.MobSpawnType type) {
        ServerLevel level = (ServerLevel) mob.level();
        if (post(new net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent(mob, level, type)).isSpawnCancelled()) {
            return false;
        }
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), type, null);
        return level.addFreshEntity(mob);
    }

    /** Runs {@code count} server ticks: tick events around the levels' tick, then each player's tick. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            post(new ServerTickEvent.Pre(() -> true, server));
            server.tickServer();
            for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
                player.tickCount++;
                post(new PlayerTickEvent.Pre(player));
                player.tick();
                post(new PlayerTickEvent.Post(player));
            }
            post(new ServerTickEvent.Post(() -> true, server));
            Client.afterTick(this);
        }
    }

    /** The console's own source: operator level 4, feedback kept in {@link #consoleLines}. */
    public CommandSourceStack console() {
        CommandSource sink = consoleLines::add;
        return new CommandSourceStack(sink, Vec3.ZERO, server.overworld(), 4, "Server", Component.literal("Server"),
                server, null);
    }

    /**
     * Runs a command through the dispatcher as the console (player null) or as the named player, and returns
     * the lines it sent back to that source, an error included.
     */
    public List<String> run(String playerName, String command) {
        ServerPlayer player = playerName == null ? null : player(playerName);
        List<Component> sink = player == null ? consoleLines : player.chatLines();
        int before = sink.size();
        int barBefore = player == null ? 0 : player.actionBarLines().size();
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command,
                    player == null ? console() : CommandSourceStack.of(player));
        } catch (CommandSyntaxException e) {
            sink.add(Component.literal(e.getMessage()));
        }
        List<String> out = new ArrayList<>();
        sink.subList(before, sink.size()).forEach(line -> out.add(line.getString()));
        if (player != null) {
            player.actionBarLines().subList(barBefore, player.actionBarLines().size())
                    .forEach(line -> out.add("[action bar] " + line.getString()));
        }
        return out;
    }

    /** A console action of {@link #main}: runs it, then prints what the player got (and the screen, if one opened). */
    private void act(String[] w) {
        ServerPlayer player = player(w[1]);
        int chat = player.chatLines().size();
        int bar = player.actionBarLines().size();
        net.minecraft.client.gui.screens.Screen before = net.minecraft.client.Minecraft.getInstance().screen;
        boolean showScreen = w[0].equals("screen") || w[0].equals("button");
        switch (w[0]) {
            case "give" -> System.out.println("Gave " + Play.give(this, w[1], w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "use" -> System.out.println(w.length == 2 ? Play.use(this, w[1], net.minecraft.world.InteractionHand.MAIN_HAND)
                    : Play.useOn(this, w[1], pos(w)));
            case "interact" -> {
                player.setShiftKeyDown(w.length > 3 && w[3].equals("sneak"));
                System.out.println(Play.interact(this, w[1], target(player, w[2]), net.minecraft.world.InteractionHand.MAIN_HAND));
                player.setShiftKeyDown(false);
            }
            case "break" -> System.out.println(Play.breakBlock(this, w[1], pos(w)) ? "Broken" : "Not broken");
            case "screen" -> Play.client(this, w[1]);
            case "close" -> Play.close(this, w[1]);
            case "select" -> {
                player.getInventory().selected = Integer.parseInt(w[2]);
                System.out.println("Holding " + player.getMainHandItem());
            }
            case "button" -> {
                String label = String.join(" ", List.of(w).subList(2, w.length));
                if (label.matches("\\d+")) {
                    Play.menuButton(this, w[1], Integer.parseInt(label));
                } else {
                    Play.press(this, w[1], label);
                }
            }
            default -> {
            }
        }
        player.chatLines().subList(chat, player.chatLines().size()).forEach(c -> System.out.println(c.getString()));
        player.actionBarLines().subList(bar, player.actionBarLines().size())
                .forEach(c -> System.out.println("[action bar] " + c.getString()));
        Client client = Client.current();
        if (client != null && client.player == player
                && (showScreen || client.minecraft.screen != null && client.minecraft.screen != before)) {
            net.minecraft.client.gui.GuiGraphics shown = Play.screen(this, w[1]);
            System.out.println(shown == null ? "(no screen)" : "[screen " + client.minecraft.screen.getTitle().getString()
                    + "]\n" + shown.shown());
            if (w[0].equals("screen")) {
                net.minecraft.client.gui.GuiGraphics hud = new net.minecraft.client.gui.GuiGraphics(
                        client.minecraft.getWindow().getGuiScaledWidth(), client.minecraft.getWindow().getGuiScaledHeight());
                Client.guiLayers.layers().forEach(layer -> layer.layer().render(hud, null));
                System.out.println("[hud] " + String.join(" | ", hud.strings()));
            }
        }
    }

    /** An online player by name, else the nearest entity of that type id (e.g. telrolio:clerk) in the player's level. */
    private net.minecraft.world.entity.Entity target(ServerPlayer player, String name) {
        ServerPlayer other = server.getPlayerList().getPlayerByName(name);
        if (other != null) {
            return other;
        }
        return player.level().getAllEntities().stream()
                .filter(e -> name.equals(String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()))))
                .min(java.util.Comparator.comparingDouble(player::distanceToSqr))
                .orElseThrow(() -> new IllegalArgumentException("No player or entity " + name));
    }

    private static net.minecraft.core.BlockPos pos(String[] w) {
        return new net.minecraft.core.BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
    }

    public void stop() {
        post(new ServerStoppingEvent(server));
        server.saveAllData();
        server.halt();
        post(new ServerStoppedEvent(server));
    }

    /**
     * The console: {@code join <name>}, {@code leave <name>}, {@code op <name>}, {@code tick [n]},
     * {@code as <player> <command>}, {@code stop}; a player's actions ({@link Play}): {@code give <player> <item> [n]}, {@code use <player> <x> <y>
     * <z>} (no position: the held item used in the air), {@code break <player> <x> <y> <z>}, {@code interact <player> <player or
     * entity type> [sneak]}, {@code select <player> <hotbar slot 0-8>}, {@code close <player>} (the open screen or menu), and with {@code --client} (the first player to join has the client,
     * {@code client <player>} switches it) {@code screen <player>}, {@code button <player> <label or id>};
     * anything else runs as a command from the console.
     */
    public static void main(String[] args) throws Exception {
        Server host = start(List.of(args).contains("--client"));
        System.out.println("Server started; mods: " + String.join(", ", host.loader.mods().keySet()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ", 3);
            try {
                switch (words[0]) {
                    case "stop" -> {
                        host.stop();
                        return;
                    }
                    case "join" -> {
                        host.join(words[1]).chatLines().forEach(c -> System.out.println(c.getString()));
                        if (host.loader.isClient() && Client.current() == null) {
                            Play.client(host, words[1]);
                        }
                    }
                    case "client" -> Play.client(host, words[1]);
                    case "op" -> host.server.getPlayerList().op(host.player(words[1]).getUUID());
                    case "give", "use", "break", "interact", "select", "close", "screen", "button" ->
                            host.act(line.split(" +"));
                    case "leave" -> host.leave(words[1]);
                    case "tick" -> host.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                    case "as" -> host.run(words[1], words[2]).forEach(System.out::println);
                    default -> host.run(null, line).forEach(System.out::println);
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        host.stop();
    }
}
