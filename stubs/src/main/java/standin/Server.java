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

    private Server(boolean client, java.nio.file.Path runFolder) {
        loader = ModLoader.load(client);
        loader.loadConfigs(type -> type == net.neoforged.fml.config.ModConfig.Type.SERVER,
                runFolder.resolve("world").resolve("serverconfig"));
        Client.disconnect();
        Network.hasClient = player -> !client;
        server = new MinecraftServer(dimensionsFromData());
        layFlatGround();
        Network.players = () -> server.getPlayerList().getPlayers();
        server.getAllLevels().forEach(level -> post(new net.neoforged.neoforge.event.level.LevelEvent.Load(level)));
        post(new ServerStartingEvent(server));
        reload();
        post(new RegisterCommandsEvent(dispatcher));
        post(new ServerStartedEvent(server));
    }

    /** Loads the mods (once per JVM) and starts a server with the levels that the data/ folders name. */
    public static Server start(boolean client) {
        return start(client, java.nio.file.Path.of(""));
    }

    /** The same, run in {@code runFolder}: the server configs are read from its world's serverconfig/ folder. */
    public static Server start(boolean client, java.nio.file.Path runFolder) {
        return new Server(client, runFolder);
    }

    @SuppressWarnings("unchecked")
    private ResourceKey<Level>[] dimensionsFromData() {
        return data.listResources("dimension", id -> id.getPath().endsWith(".json")).keySet().stream()
                .map(id -> ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(
                        id.getNamespace(), id.getPath().substring("dimension/".length(), id.getPath().length() - 5))))
                .toArray(ResourceKey[]::new);
    }

    /** A level whose dimension JSON has a flat generator gets its layers, bottom up, as the generator lays them. */
    private void layFlatGround() {
        data.listResources("dimension", id -> id.getPath().endsWith(".json")).forEach((id, file) -> {
            com.google.gson.JsonObject generator = com.google.gson.JsonParser.parseString(ClassPathResources.read(file))
                    .getAsJsonObject().getAsJsonObject("generator");
            if (generator == null || !"minecraft:flat".equals(generator.get("type").getAsString())) {
                return;
            }
            List<net.minecraft.world.level.block.state.BlockState> layers = new ArrayList<>();
            for (var layer : generator.getAsJsonObject("settings").getAsJsonArray("layers")) {
                var block = net.minecraft.core.registries.BuiltInRegistries.BLOCK.get(
                        ResourceLocation.parse(layer.getAsJsonObject().get("block").getAsString()));
                for (int i = 0; i < layer.getAsJsonObject().get("height").getAsInt(); i++) {
                    layers.add(block.defaultBlockState());
                }
            }
            String path = id.getPath();
            level(ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                    path.substring("dimension/".length(), path.length() - 5)))).setFlatLayers(layers);
        });
    }

    /** Collects the reload listeners and runs them over the class path's data/ files, as a data reload does. */
    public void reload() {
        TagLoader.load(data);
        LootTableLoader.load(data, server);
        AddReloadListenerEvent event = post(new AddReloadListenerEvent(resources));
        List<PreparableReloadListener> listeners = new ArrayList<>();
        if (resources.getRecipeManager() instanceof PreparableReloadListener recipes) {
            listeners.add(recipes);
        }
        listeners.addAll(event.getListeners());
        // Unlike the game's reload, which prepares every listener on a background executor and
        // waits at the barrier for all of them before any applies, here each listener runs on this
        // thread and finishes before the next starts.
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

    /**
     * A player logs in: an offline-mode profile, the saved data of an earlier visit, the client's connection (with
     * the client side on, the first player's while no one else has it), then the login event.
     */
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
        if (loader.isClient() && Client.current() == null) {
            Play.client(this, name);
        }
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player logs out: the logout event, then the player is saved and removed. */
    public void leave(String name) {
        ServerPlayer player = player(name);
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // The saved data lives only in this map, keyed by name, and is lost when the JVM ends; the
        // game writes it per UUID to the world's playerdata folder.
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
        // The stub always puts the player at 0.5, 64, 0.5 in the overworld and keeps the same
        // ServerPlayer object. The game uses the player's respawn point when there is one and
        // replaces the player with a new object.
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

    /**
     * An entity of that type id appears at the middle of the block, as the game's /summon (reason COMMAND) or
     * another spawn path puts it: a mob through {@link #spawn}, anything else straight into the level. Returns
     * whether it appeared.
     */
    public boolean summon(ServerLevel level, String entity, net.minecraft.core.BlockPos pos,
                          net.minecraft.world.entity.MobSpawnType type) {
        ResourceLocation id = ResourceLocation.parse(entity);
        if (!net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            throw new IllegalArgumentException("No entity " + id);
        }
        var made = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.get(id).create(level);
        made.moveTo(pos, 0, 0);
        return made instanceof net.minecraft.world.entity.Mob mob ? spawn(mob, type) : level.addFreshEntity(made);
    }

    /** Runs {@code count} server ticks: tick events around the levels' tick, then each player's tick. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            // The haveTime supplier always answers true here; the game's answers whether the tick
            // still has time left in its budget.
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
        boolean showScreen = w[0].equals("screen") || w[0].equals("button") || w[0].equals("click")
                || w[0].equals("type");
        Map<ServerPlayer, int[]> others = chatSizes(player);
        switch (w[0]) {
            case "give" -> System.out.println("Gave " + Play.give(this, w[1], w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "use" -> {
                System.out.println(w.length <= 3 ? Play.use(this, w[1], net.minecraft.world.InteractionHand.MAIN_HAND,
                        w.length == 3 ? Integer.parseInt(w[2]) : Integer.MAX_VALUE)
                        : Play.useOn(this, w[1], pos(w), w.length > 5 && !w[5].equals("sneak")
                        ? net.minecraft.core.Direction.valueOf(w[5].toUpperCase()) : net.minecraft.core.Direction.UP,
                        net.minecraft.world.InteractionHand.MAIN_HAND, w[w.length - 1].equals("sneak")));
                System.out.println("Holding " + Console.describe(player.getMainHandItem())
                        + (player.getActiveEffects().isEmpty() ? "" : "; effects " + player.getActiveEffects()));
            }
            case "attack" -> System.out.println(Play.attack(this, w[1], target(player, w[2])) ? "Hit" : "No hit");
            case "leftclick" -> Play.leftClickAir(this, w[1]);
            case "chat" -> Play.chat(this, w[1], String.join(" ", List.of(w).subList(2, w.length)));
            case "hold" -> System.out.println(Console.hold(this, w));
            case "tp" -> System.out.println(Console.tp(this, w));
            case "craft" -> System.out.println(Console.craft(this, w));
            case "slots" -> System.out.println(Console.slots(this, w[1]));
            case "respawn" -> System.out.println(w[1] + " respawned in " + respawn(w[1], false).level().dimension().location()
                    + " at " + player.blockPosition().toShortString() + "; effects " + player.getActiveEffects());
            case "as" -> {
                run(w[1], w[2]);
                Client.afterAction(this);
            }
            case "type" -> Console.type(this, w);
            case "click" -> {
                String how = w.length > 3 ? w[3] : "";
                Play.clickSlot(this, w[1], Integer.parseInt(w[2]), how.equals("right") ? 1 : 0,
                        how.equals("shift") ? net.minecraft.world.inventory.ClickType.QUICK_MOVE
                                : net.minecraft.world.inventory.ClickType.PICKUP);
                System.out.println(Console.slots(this, w[1]));
            }
            case "interact" -> {
                player.setShiftKeyDown(w.length > 3 && w[3].equals("sneak"));
                System.out.println(Play.interact(this, w[1], target(player, w[2]), net.minecraft.world.InteractionHand.MAIN_HAND));
                player.setShiftKeyDown(false);
            }
            case "break" -> {
                var lying = Console.lying(player.serverLevel(), pos(w));
                System.out.println(Play.breakBlock(this, w[1], pos(w)) ? "Broken" : "Not broken");
                Console.dropped(player.serverLevel(), pos(w), lying).forEach(System.out::println);
            }
            case "screen" -> Play.client(this, w[1]);
            case "close" -> Play.close(this, w[1]);
            case "select" -> {
                player.getInventory().selected = Integer.parseInt(w[2]);
                System.out.println("Holding " + player.getMainHandItem());
            }
            case "button" -> {
                String how = w[w.length - 1];
                boolean modified = w.length > 3 && (how.equals("right") || how.equals("shift"));
                String label = String.join(" ", List.of(w).subList(2, modified ? w.length - 1 : w.length));
                if (label.matches("\\d+")) {
                    Play.menuButton(this, w[1], Integer.parseInt(label));
                } else {
                    net.minecraft.client.gui.screens.Screen.shiftHeld = modified && how.equals("shift");
                    Play.press(this, w[1], label, modified && how.equals("right") ? 1 : 0);
                    net.minecraft.client.gui.screens.Screen.shiftHeld = false;
                }
            }
            default -> {
            }
        }
        player.chatLines().subList(chat, player.chatLines().size()).forEach(c -> System.out.println(c.getString()));
        player.actionBarLines().subList(bar, player.actionBarLines().size())
                .forEach(c -> System.out.println("[action bar] " + c.getString()));
        printOthers(others);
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

    /** How many chat lines each online player but {@code except} has, to print what an action sent them. */
    private Map<ServerPlayer, int[]> chatSizes(ServerPlayer except) {
        Map<ServerPlayer, int[]> sizes = new HashMap<>();
        server.getPlayerList().getPlayers().stream().filter(p -> p != except)
                .forEach(p -> sizes.put(p, new int[] {p.chatLines().size(), p.actionBarLines().size()}));
        return sizes;
    }

    /** Prints, marked {@code [to name]}, the chat and action-bar lines the players of {@link #chatSizes} got since. */
    private void printOthers(Map<ServerPlayer, int[]> sizes) {
        sizes.forEach((p, size) -> {
            String to = "[to " + p.getGameProfile().getName() + "] ";
            p.chatLines().subList(Math.min(size[0], p.chatLines().size()), p.chatLines().size())
                    .forEach(c -> System.out.println(to + c.getString()));
            p.actionBarLines().subList(Math.min(size[1], p.actionBarLines().size()), p.actionBarLines().size())
                    .forEach(c -> System.out.println(to + "[action bar] " + c.getString()));
        });
    }

    /** An online player by name, else the nearest entity of that type id (e.g. telrolio:clerk) in the player's level. */
    net.minecraft.world.entity.Entity target(ServerPlayer player, String name) {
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
     * The console, one command a line until {@code stop} (README "Start the server console" lists them):
     * {@code join}, {@code leave}, {@code op}, {@code tick [n]}, {@code as <player> <command>}; a player's actions
     * ({@link Play}): {@code give}, {@code hold}, {@code select}, {@code use}, {@code break}, {@code interact},
     * {@code attack}, {@code leftclick}, {@code chat}, {@code tp}, {@code craft}, {@code slots}, {@code click}, {@code respawn},
     * {@code close}, and with {@code --client} {@code client}, {@code screen}, {@code button}, {@code type}; what the
     * world does ({@link Console}): {@code setblock}, {@code block}, {@code energy}, {@code cable}, {@code fluid},
     * {@code chemical}, {@code randomticks}, {@code tooltip}; anything else runs as a command from the console. What an
     * action sends to other players is printed marked {@code [to name]}. Several commands may share a line, separated
     * by " ; ".
     */
    /** The next command: the next part of the line read last, where {@code " ; "} separates several; null at the end. */
    private static String nextCommand(BufferedReader in, java.util.Deque<String> pending) throws java.io.IOException {
        if (pending.isEmpty()) {
            String line = in.readLine();
            if (line == null) {
                return null;
            }
            pending.addAll(List.of(line.split(" ; ")));
        }
        return pending.poll();
    }

    public static void main(String[] args) throws Exception {
        Server host = start(List.of(args).contains("--client"));
        Client.printSounds = host.loader.isClient();
        System.out.println("Server started; mods: " + String.join(", ", host.loader.mods().keySet()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        java.util.Deque<String> pending = new java.util.ArrayDeque<>();
        for (String line; (line = nextCommand(in, pending)) != null; ) {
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
                    }
                    case "client" -> Play.client(host, words[1]);
                    case "op" -> host.server.getPlayerList().op(host.player(words[1]).getUUID());
                    case "give", "use", "break", "interact", "select", "close", "screen", "button", "attack", "leftclick",
                         "chat", "hold", "tp", "craft", "slots", "click", "type", "respawn" -> host.act(line.split(" +"));
                    case "energy" -> System.out.println(Console.energy(host, line.split(" +")));
                    case "cable" -> System.out.println(Console.cable(host, line.split(" +")));
                    case "fluid" -> System.out.println(Console.fluid(host, line.split(" +")));
                    case "chemical" -> System.out.println(Console.chemical(host, line.split(" +")));
                    case "setblock" -> System.out.println(Console.setblock(host, line.split(" +")));
                    case "block" -> System.out.println(Console.block(host, line.split(" +")));
                    case "randomticks" -> System.out.println(Console.randomTicks(host, line.split(" +")));
                    case "leave" -> {
                        Map<ServerPlayer, int[]> sizes = host.chatSizes(host.player(words[1]));
                        host.leave(words[1]);
                        host.printOthers(sizes);
                    }
                    case "talk" -> System.out.println(Console.talk(host, words[1]));
                    case "summon" -> System.out.println(Console.summon(host, line.split(" +")));
                    case "tooltip" -> System.out.println(Console.tooltip(host, line.split(" +")));
                    case "tick" -> {
                        Map<ServerPlayer, int[]> sizes = host.chatSizes(null);
                        Console.tick(host, words.length > 1 ? Integer.parseInt(words[1]) : 1);
                        host.printOthers(sizes);
                    }
                    case "as" -> host.act(words);
                    default -> {
                        Map<ServerPlayer, int[]> sizes = host.chatSizes(null);
                        host.run(null, line).forEach(System.out::println);
                        host.printOthers(sizes);
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        host.stop();
    }
}
