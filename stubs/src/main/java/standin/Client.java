// Stand-in host part: the game client (one player's Minecraft at a time): setup events, mirrored level, menus and screens.
package standin;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * The client: {@link #setupEvents} fires the client loading events once; {@link #connect} makes
 * {@link Minecraft#getInstance()} the client of one server player (its {@link LocalPlayer} in a {@link ClientLevel}
 * of its dimension, payloads for it handled by the mods' client handlers, menu clicks going to its server menu);
 * {@link #sync} mirrors what the server sent since (blocks, block entities, the player, the open menu).
 */
public final class Client {
    /** What the client setup events collected, for a run to read. */
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new LinkedHashMap<>();
    public static ModelEvent.RegisterAdditional additionalModels;
    public static RegisterGuiLayersEvent guiLayers;
    public static RegisterColorHandlersEvent.Block blockColors;
    public static RegisterColorHandlersEvent.Item itemColors;

    private static Client current;
    /** Whether the sounds the client plays are printed as they play (the console's {@code --client}). */
    static boolean printSounds;
    private static int soundsPlayed;

    public final Server server;
    public final ServerPlayer player;
    public final Minecraft minecraft = Minecraft.getInstance();
    private ServerLevel mirrored;
    /** The server menu whose client copy was opened, and that copy (null when it has no screen). */
    private AbstractContainerMenu shownMenu;
    private AbstractContainerMenu clientMenu;

    /** The client loading events, on the mod buses, as the game fires them while it starts (client side only). */
    static void setupEvents(ModLoader loader) {
        loader.postModBus(new RegisterClientExtensionsEvent());
        blockColors = loader.postModBus(new RegisterColorHandlersEvent.Block());
        itemColors = loader.postModBus(new RegisterColorHandlersEvent.Item());
        loader.postModBus(new RegisterMenuScreensEvent());
        guiLayers = loader.postModBus(new RegisterGuiLayersEvent());
        additionalModels = loader.postModBus(new ModelEvent.RegisterAdditional());
        renderers = loader.postModBus(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
        loader.postModBus(new EntityRenderersEvent.AddLayers(playerRenderers, new EntityModelSet()));
    }

    private Client(Server server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** The client now, or null. */
    public static Client current() {
        return current;
    }

    /** The client of this server player, or null when the client is someone else's (or there is none). */
    static Client of(Server server, ServerPlayer player) {
        return current != null && current.server == server && current.player == player ? current : null;
    }

    /** Makes the game client that of {@code player} (the previous one, if any, disconnects). */
    static Client connect(Server server, ServerPlayer player) {
        if (!server.loader.isClient()) {
            throw new IllegalStateException("The mods were loaded without the client side (Server.start(false))");
        }
        disconnect();
        Client client = new Client(server, player);
        current = client;
        Network.clientPlayer = () -> player;
        Network.clientSidePlayer = p -> p == player ? client.minecraft.player : p;
        Network.hasClient = p -> p == player;
        client.minecraft.gameMode.connect(client.new ServerConnection());
        client.joinLevel();
        client.sync();
        return client;
    }

    /** The client leaves: no local player or level, payloads reach every player's handlers again. */
    public static void disconnect() {
        if (current == null) {
            return;
        }
        Minecraft minecraft = current.minecraft;
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.gameMode.connect(null);
        Network.clientPlayer = () -> null;
        Network.clientSidePlayer = p -> p;
        boolean dedicated = !current.server.loader.isClient();
        Network.hasClient = p -> dedicated;
        current = null;
    }

    /** Every server tick: mirror, then the client tick (level block-entity tickers, sounds, the open screen). */
    static void afterTick(Server server) {
        if (current != null && current.server == server && current.sync()) {
            current.tickLevel();
            current.minecraft.getSoundManager().tick();
            if (current.minecraft.screen != null) {
                current.minecraft.screen.tick();
            }
            current.printSounds();
        }
    }

    /** When {@link #printSounds}, prints the sounds played since last time: {@code [sound] id (source) at x, y, z}. */
    private void printSounds() {
        var played = minecraft.getSoundManager().played();
        if (printSounds) {
            played.subList(soundsPlayed, played.size()).forEach(sound -> System.out.println("[sound] "
                    + sound.getSound().getLocation() + " (" + sound.getSource().name().toLowerCase(Locale.ROOT)
                    + (sound.isLooping() ? ", loop" : "") + ") at " + sound.getX() + ", " + sound.getY() + ", "
                    + sound.getZ()));
        }
        soundsPlayed = played.size();
    }

    /** The client level's tick: each block entity's client ticker (sounds, animations). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickLevel() {
        ClientLevel level = minecraft.level;
        for (BlockEntity be : level.blockEntities()) {
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(be.getBlockPos());
            if (!be.isRemoved() && state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock block) {
                net.minecraft.world.level.block.entity.BlockEntityTicker ticker =
                        block.getTicker(level, state, be.getType());
                if (ticker != null) {
                    ticker.tick(level, be.getBlockPos(), state, be);
                }
            }
        }
    }

    /** After each action of the server's players: mirror what the server sent. */
    static void afterAction(Server server) {
        if (current != null && current.server == server && current.sync()) {
            current.printSounds();
        }
    }

    private HolderLookup.Provider registries() {
        return player.level().registryAccess();
    }

    /** The player enters a level on the client (login, dimension change): its blocks and block entities arrive. */
    private void joinLevel() {
        mirrored = player.serverLevel();
        ClientLevel level = new ClientLevel(mirrored.dimension());
        level.setFlatLayers(mirrored.flatLayers());
        for (Map.Entry<BlockPos, net.minecraft.world.level.block.state.BlockState> e : mirrored.blocks().entrySet()) {
            level.setBlock(e.getKey(), e.getValue(), 3 | 16);
        }
        for (BlockEntity be : mirrored.blockEntities()) {
            BlockEntity copy = level.getBlockEntity(be.getBlockPos());
            if (copy != null && copy.getType() == be.getType()) {
                copy.handleUpdateTag(be.getUpdateTag(registries()), registries());
            }
        }
        mirrored.pendingBlockUpdates.clear();
        LocalPlayer local = new LocalPlayer(level, player.getGameProfile());
        level.addFreshEntity(local);
        minecraft.setScreen(null);
        minecraft.level = level;
        minecraft.player = local;
        shownMenu = null;
        clientMenu = null;
    }

    /** Mirrors what the server sent since the last time; false when the player is gone (the client disconnects). */
    boolean sync() {
        if (!server.server.getPlayerList().getPlayers().contains(player)) {
            disconnect();
            return false;
        }
        if (player.serverLevel() != mirrored) {
            joinLevel();
        }
        for (ServerLevel level : server.server.getAllLevels()) {
            if (level == mirrored) {
                Set<BlockPos> changed = new LinkedHashSet<>(level.pendingBlockUpdates);
                level.pendingBlockUpdates.clear();
                changed.forEach(this::blockUpdate);
            } else {
                level.pendingBlockUpdates.clear();
            }
        }
        // Only the player itself is mirrored, whereas the game's client also receives the other
        // entities around the player.
        ClientLevel level = minecraft.level;
        level.setGameTime(mirrored.getGameTime());
        level.setDayTime(mirrored.getDayTime());
        LocalPlayer local = minecraft.player;
        local.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        local.setHealth(player.getHealth());
        copyInventory(player.getInventory(), local.getInventory());
        syncMenu();
        return true;
    }

    /** A block update and, when its block entity sends one, its data packet. */
    private void blockUpdate(BlockPos pos) {
        minecraft.level.setBlock(pos, mirrored.getBlockState(pos), 3 | 16);
        BlockEntity be = mirrored.getBlockEntity(pos);
        if (be != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            packet.handle(this::handleBlockEntityData);
        }
    }

    /** The client's handling of a block entity's data packet (NeoForge's default onDataPacket: load a non-empty tag). */
    private void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = minecraft.level.getBlockEntity(packet.getPos());
        if (be != null && be.getType() == packet.getType() && !packet.getTag().isEmpty()) {
            be.loadWithComponents(packet.getTag(), registries());
        }
    }

    private static void copyInventory(Inventory from, Inventory to) {
        for (int i = 0; i < from.getContainerSize(); i++) {
            if (!ItemStack.matches(from.getItem(i), to.getItem(i))) {
                to.setItem(i, from.getItem(i).copy());
            }
        }
        to.selected = from.selected;
    }

    /** Opens, closes and fills the client menu as the server's open-screen, close and slot/data packets do. */
    private void syncMenu() {
        LocalPlayer local = minecraft.player;
        if (clientMenu != null && local.containerMenu != clientMenu && player.containerMenu == shownMenu) {
            // The client closed the screen: the server closes the menu too.
            player.closeContainer();
        }
        AbstractContainerMenu serverMenu = player.containerMenu;
        if (shownMenu != null && serverMenu != shownMenu) {
            // The server closed the menu (or opened another).
            if (minecraft.screen instanceof AbstractContainerScreen<?>) {
                minecraft.setScreen(null);
            }
            local.containerMenu = local.inventoryMenu;
            shownMenu = null;
            clientMenu = null;
        }
        ServerPlayer.OpenedMenu opened = player.lastOpenedMenu();
        if (serverMenu != player.inventoryMenu && serverMenu != shownMenu && opened != null
                && opened.menu() == serverMenu) {
            open(opened);
        }
        if (clientMenu != null && local.containerMenu == clientMenu) {
            copyMenu(serverMenu, clientMenu);
        }
    }

    /** The open-screen packet: the client menu from its type and the extra data, then its screen. */
    private void open(ServerPlayer.OpenedMenu opened) {
        AbstractContainerMenu serverMenu = opened.menu();
        shownMenu = serverMenu;
        clientMenu = null;
        if (MenuScreens.getConstructor(serverMenu.getType()) == null) {
            System.err.println("[standin] No screen registered for menu type " + serverMenu.getType());
            return;
        }
        Inventory inventory = minecraft.player.getInventory();
        AbstractContainerMenu menu;
        if (opened.extraData().length == 0) {
            menu = serverMenu.getType().create(serverMenu.containerId, inventory);
        } else {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(opened.extraData()));
            menu = serverMenu.getType().create(serverMenu.containerId, inventory, buf);
        }
        clientMenu = menu;
        copyMenu(serverMenu, menu);
        MenuScreens.open(menu, opened.title());
    }

    /** The slot, carried-stack and data packets: the client menu gets what differs from the server menu. */
    private static void copyMenu(AbstractContainerMenu from, AbstractContainerMenu to) {
        for (int i = 0; i < Math.min(from.slots.size(), to.slots.size()); i++) {
            ItemStack stack = from.getSlot(i).getItem();
            if (!ItemStack.matches(stack, to.getSlot(i).getItem())) {
                to.getSlot(i).set(stack.copy());
            }
        }
        if (!ItemStack.matches(from.getCarried(), to.getCarried())) {
            to.setCarried(from.getCarried().copy());
        }
        for (int i = 0; i < Math.min(from.dataSlots().size(), to.dataSlots().size()); i++) {
            int value = from.dataSlots().get(i).get();
            if (to.dataSlots().get(i).get() != value) {
                to.setData(i, value);
            }
        }
    }

    /** The client's connection for menu clicks: what the server does with the button and slot-click packets. */
    private final class ServerConnection implements MultiPlayerGameMode.Connection {
        @Override
        public void buttonClick(int containerId, int buttonId) {
            AbstractContainerMenu menu = player.containerMenu;
            // There is no spectator check here, unlike the game's server, which ignores a
            // spectator's menu button clicks.
            if (menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) {
                menu.broadcastChanges();
            }
            sync();
        }

        @Override
        public void slotClick(int containerId, int slotId, int button, ClickType type) {
            AbstractContainerMenu menu = player.containerMenu;
            // There is no spectator check here, whereas the game's server answers a spectator's
            // slot click only by resending the menu.
            if (menu.containerId == containerId && menu.stillValid(player) && menu.isValidSlotIndex(slotId)) {
                menu.clicked(slotId, button, type, player);
                menu.broadcastChanges();
            }
            sync();
        }
    }
}
