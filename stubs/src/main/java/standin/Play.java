// Stand-in host part: what a player does (use, place, break, interact, attack, chat, menus, screens, payloads), as the game handles it.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import de.maxhenkel.voicechat.Voicechat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * A player's actions, each handled as the game's server handles the packet its client sends (events first, their
 * cancel honoured, then the block, entity and item hooks in the game's order). After each action the client, if it
 * is this player's, mirrors what the server sent ({@link Client}). Players are named; positions are block positions.
 */
public final class Play {
    /** How far past its reach the server still accepts a block (4.5 + 1) or entity (3 + 3) interaction. */
    private static final double BLOCK_REACH = 5.5;
    private static final double ENTITY_REACH = 6.0;

    private Play() {
    }

    // ---- the client -------------------------------------------------------------------------------------------

    /** The game client becomes this player's (Minecraft.getInstance().player in a client copy of its level). */
    public static Client client(Server server, String player) {
        Client client = Client.of(server, server.player(player));
        return client != null ? client : Client.connect(server, server.player(player));
    }

    /** Mirrors now what the server sent to the client (done after each action and tick anyway). */
    public static void sync(Server server) {
        Client.afterAction(server);
    }

    // ---- blocks -----------------------------------------------------------------------------------------------

    /** Uses the item in the main hand on the top face of the block at {@code pos}. */
    public static InteractionResult useOn(Server server, String player, BlockPos pos) {
        return useOn(server, player, pos, Direction.UP, InteractionHand.MAIN_HAND);
    }

    /**
     * One hand used on a block face (the server's use-item-on): RightClickBlock (cancel: its result), the block's
     * {@code useItemOn}, on PASS_TO_DEFAULT_BLOCK_INTERACTION with the main hand its {@code useWithoutItem} (both
     * skipped when sneaking with something in hand), then the item's {@code useOn} (a block item places its block;
     * EntityPlaceEvent for each block placed, a cancel undoing them).
     */
    public static InteractionResult useOn(Server server, String player, BlockPos pos, Direction face,
                                          InteractionHand hand) {
        ServerPlayer p = server.player(player);
        reach(p, new AABB(pos), BLOCK_REACH, pos.toString());
        InteractionResult result = useItemOn(p, p.serverLevel(), hand, hit(pos, face));
        if (result.shouldSwing()) {
            p.swing(hand);
        }
        Client.afterAction(server);
        return result;
    }

    /** The same click with the sneak key held throughout (or not): sneaking with an item in hand skips the block. */
    public static InteractionResult useOn(Server server, String player, BlockPos pos, Direction face,
                                          InteractionHand hand, boolean sneak) {
        ServerPlayer p = server.player(player);
        p.setShiftKeyDown(sneak);
        try {
            return useOn(server, player, pos, face, hand);
        } finally {
            p.setShiftKeyDown(false);
        }
    }

    /**
     * A right click on a block as the client does it: each hand in turn uses its item on the block, and when that
     * does nothing, uses the item in the air; the first hand whose action consumes it (or fails) ends the click.
     */
    public static InteractionResult rightClick(Server server, String player, BlockPos pos, Direction face) {
        ServerPlayer p = server.player(player);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = useOn(server, player, pos, face, hand);
            if (result.consumesAction() || result == InteractionResult.FAIL) {
                return result;
            }
            if (!p.getItemInHand(hand).isEmpty()) {
                result = use(server, player, hand);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        return InteractionResult.PASS;
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        Vec3 centre = Vec3.atCenterOf(pos);
        return new BlockHitResult(centre.add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5),
                face, pos, false);
    }

    private static InteractionResult useItemOn(ServerPlayer p, Level level, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event =
                Server.post(new PlayerInteractEvent.RightClickBlock(p, hand, pos, hit.getDirection()));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = p.getItemInHand(hand);
        boolean holding = !p.getMainHandItem().isEmpty() || !p.getOffhandItem().isEmpty();
        boolean bypassBlock = p.isShiftKeyDown() && holding;
        if (event.getUseBlock().isTrue() || event.getUseBlock().isDefault() && !bypassBlock) {
            BlockState state = level.getBlockState(pos);
            ItemInteractionResult withItem = state.useItemOn(stack, level, p, hand, hit);
            if (withItem.consumesAction()) {
                return withItem.result();
            }
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult without = level.getBlockState(pos).useWithoutItem(level, p, hit);
                if (without.consumesAction()) {
                    return without;
                }
            }
        }
        stack = p.getItemInHand(hand);
        if (event.getUseItem().isTrue() || !stack.isEmpty() && !p.getCooldowns().isOnCooldown(stack.getItem())
                && event.getUseItem().isDefault()) {
            int count = stack.getCount();
            InteractionResult result = itemUseOn(new UseOnContext(p, hand, hit));
            if (p.isCreative()) {
                stack.setCount(count);
            }
            return result;
        }
        return InteractionResult.PASS;
    }

    /** The item's useOn, with the blocks it puts in the level each told by an EntityPlaceEvent (NeoForge's capture). */
    private static InteractionResult itemUseOn(UseOnContext context) {
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        Map<BlockPos, BlockState> before = new HashMap<>(level.blocks());
        int count = stack.getCount();
        InteractionResult result = stack.getItem().useOn(context);
        if (!result.consumesAction()) {
            return result;
        }
        Set<BlockPos> changed = new HashSet<>(before.keySet());
        changed.addAll(level.blocks().keySet());
        changed.removeIf(pos -> level.getBlockState(pos) == before.getOrDefault(pos, Blocks.AIR.defaultBlockState()));
        boolean cancelled = false;
        for (BlockPos pos : changed) {
            BlockState placed = level.getBlockState(pos);
            if (!placed.isAir()) {
                BlockState against = level.getBlockState(pos.relative(context.getClickedFace().getOpposite()));
                cancelled |= Server.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, against,
                        context.getPlayer())).isCanceled();
            }
        }
        if (cancelled) {
            for (BlockPos pos : changed) {
                level.setBlock(pos, before.getOrDefault(pos, Blocks.AIR.defaultBlockState()), Block.UPDATE_ALL);
            }
            stack.setCount(count);
            return InteractionResult.FAIL;
        }
        return result;
    }

    /**
     * Breaks a block as a survival player does: LeftClickBlock (cancel: nothing happens), the block's attack, then
     * BreakEvent (cancel: the block stays), playerWillDestroy, the removal, and the drops (none in creative).
     * Returns whether the block was removed.
     */
    public static boolean breakBlock(Server server, String player, BlockPos pos) {
        ServerPlayer p = server.player(player);
        ServerLevel level = p.serverLevel();
        reach(p, new AABB(pos), BLOCK_REACH, pos.toString());
        try {
            PlayerInteractEvent.LeftClickBlock click =
                    Server.post(new PlayerInteractEvent.LeftClickBlock(p, pos, Direction.UP));
            if (click.isCanceled()) {
                return false;
            }
            if (!p.isCreative() && !click.getUseBlock().isFalse()) {
                level.getBlockState(pos).attack(level, pos, p);
            }
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                return false;
            }
            if (Server.post(new BlockEvent.BreakEvent(level, pos, state, p)).isCanceled()) {
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
                return false;
            }
            BlockEntity blockEntity = level.getBlockEntity(pos);
            BlockState destroyed = state.getBlock().playerWillDestroy(level, pos, state, p);
            // The block goes at once. There is no mining time, adventure-mode check or experience
            // drop as in the game's break handling.
            boolean removed = level.removeBlock(pos, false);
            if (removed && !p.isCreative()) {
                // Drops here ignore the held tool, and the tool takes no wear. In the game, a
                // block that needs the right tool drops nothing without it, and mining it wears
                // the tool down.
                Block.dropResources(destroyed, level, pos, blockEntity);
            }
            return removed;
        } finally {
            Client.afterAction(server);
        }
    }

    // ---- items in the air -------------------------------------------------------------------------------------

    /** Uses the item in {@code hand} in the air and, if that starts a use (eating, drinking...), holds it to its end. */
    public static InteractionResult use(Server server, String player, InteractionHand hand) {
        return use(server, player, hand, Integer.MAX_VALUE);
    }

    /**
     * Uses the item in the air (RightClickItem, cancel: its result; then the item's {@code use}); a use it starts
     * is held for up to {@code holdTicks} server ticks ({@code finishUsingItem} when its time runs out), then
     * let go ({@code releaseUsing}) if still going.
     */
    public static InteractionResult use(Server server, String player, InteractionHand hand, int holdTicks) {
        ServerPlayer p = server.player(player);
        InteractionResult result = useItem(p, p.level(), hand);
        Client.afterAction(server);
        for (int t = 0; t < holdTicks && p.isUsingItem(); t++) {
            server.tick(1);
        }
        if (p.isUsingItem()) {
            p.releaseUsingItem();
            Client.afterAction(server);
        }
        return result;
    }

    private static InteractionResult useItem(ServerPlayer p, Level level, InteractionHand hand) {
        ItemStack stack = p.getItemInHand(hand);
        if (p.isSpectator() || stack.isEmpty() || p.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = Server.post(new PlayerInteractEvent.RightClickItem(p, hand));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        int count = stack.getCount();
        int damage = stack.getDamageValue();
        InteractionResultHolder<ItemStack> holder = stack.getItem().use(level, p, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.getCount() == count && result.getUseDuration(p) <= 0
                && result.getDamageValue() == damage) {
            return holder.getResult();
        }
        if (holder.getResult() == InteractionResult.FAIL && result.getUseDuration(p) > 0 && !p.isUsingItem()) {
            return holder.getResult();
        }
        if (stack != result) {
            p.setItemInHand(hand, result);
        }
        if (p.isCreative() && !result.isEmpty()) {
            result.setCount(count);
            if (result.isDamageableItem() && result.getDamageValue() != damage) {
                result.setDamageValue(damage);
            }
        }
        if (result.isEmpty()) {
            p.setItemInHand(hand, ItemStack.EMPTY);
        }
        return holder.getResult();
    }

    // ---- entities ---------------------------------------------------------------------------------------------

    /**
     * Right-clicks an entity: EntityInteract (cancel: its result), the entity's {@code interact}, and when that
     * does nothing, the held item's {@code interactLivingEntity} on a living target.
     */
    public static InteractionResult interact(Server server, String player, Entity target, InteractionHand hand) {
        ServerPlayer p = server.player(player);
        reach(p, target.getBoundingBox(), ENTITY_REACH, target.toString());
        try {
            PlayerInteractEvent.EntityInteract event =
                    Server.post(new PlayerInteractEvent.EntityInteract(p, hand, target));
            if (event.isCanceled()) {
                return event.getCancellationResult();
            }
            ItemStack stack = p.getItemInHand(hand);
            ItemStack copy = stack.copy();
            InteractionResult result = target.interact(p, hand);
            if (result.consumesAction()) {
                if (p.isCreative() && stack == p.getItemInHand(hand) && stack.getCount() < copy.getCount()) {
                    stack.setCount(copy.getCount());
                }
                return result;
            }
            if (!stack.isEmpty() && target instanceof LivingEntity living) {
                ItemStack used = p.isCreative() ? copy : stack;
                InteractionResult itemResult = used.getItem().interactLivingEntity(used, p, living, hand);
                if (itemResult.consumesAction()) {
                    if (used.isEmpty() && !p.isCreative()) {
                        p.setItemInHand(hand, ItemStack.EMPTY);
                    }
                    return itemResult;
                }
            }
            return InteractionResult.PASS;
        } finally {
            Client.afterAction(server);
        }
    }

    /** Attacks an entity: AttackEntityEvent (cancel: no attack), the hit, and the held item's hurtEnemy. */
    public static boolean attack(Server server, String player, Entity target) {
        ServerPlayer p = server.player(player);
        reach(p, target.getBoundingBox(), ENTITY_REACH, target.toString());
        try {
            if (target == p || Server.post(new AttackEntityEvent(p, target)).isCanceled()) {
                return false;
            }
            // Uses only the attack-damage attribute. The game also scales a hit by attack cooldown
            // and adds critical, enchantment, knockback and sweep effects.
            float damage = (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE);
            boolean hurt = target.hurt(p.damageSources().playerAttack(p), damage);
            ItemStack weapon = p.getMainHandItem();
            if (hurt && target instanceof LivingEntity living && !weapon.isEmpty()) {
                weapon.getItem().hurtEnemy(weapon, living, p);
            }
            return hurt;
        } finally {
            Client.afterAction(server);
        }
    }

    /** A left click in the air: posted by the client (mods send their own payload from it); needs this player's client. */
    public static void leftClickAir(Server server, String player) {
        Client client = client(server, player);
        Server.post(new PlayerInteractEvent.LeftClickEmpty(client.minecraft.player));
        Client.afterAction(server);
    }

    // ---- chat -------------------------------------------------------------------------------------------------

    /**
     * A chat line (one starting with "/" runs as a command): ServerChatEvent, and unless cancelled the line, as
     * the event leaves it, goes to every player as {@code <name> line}. Returns the event.
     */
    public static ServerChatEvent chat(Server server, String player, String text) {
        ServerPlayer p = server.player(player);
        if (text.startsWith("/")) {
            server.run(player, text);
            Client.afterAction(server);
            return null;
        }
        ServerChatEvent event = Server.post(new ServerChatEvent(p, text, Component.literal(text)));
        if (!event.isCanceled()) {
            Component line = Component.literal("<" + p.getGameProfile().getName() + "> ").append(event.getMessage());
            // Sent as a system message. In the game it is a signed player chat message, so
            // client-side chat handlers see a different kind of message here.
            server.server.getPlayerList().broadcastSystemMessage(line, false);
        }
        Client.afterAction(server);
        return event;
    }

    /**
     * The player speaks: one microphone packet of {@code opus} reaches the voice chat server, which hands it to the
     * plugins; returns what each player's voice client got of it, as {@code [voice to bob] telrolio.radio 3 bytes}.
     */
    public static List<String> talk(Server server, String player, byte[] opus) {
        Voicechat voice = Voicechat.get();
        List<ServerPlayer> players = server.server.getPlayerList().getPlayers();
        Map<ServerPlayer, Integer> before = new HashMap<>();
        players.forEach(p -> before.put(p, voice.heard(p).size()));
        voice.microphone(server.player(player), opus);
        List<String> got = new ArrayList<>();
        for (ServerPlayer p : players) {
            voice.heard(p).subList(before.get(p), voice.heard(p).size()).forEach(heard -> got.add("[voice to "
                    + p.getGameProfile().getName() + "] " + heard.category() + " " + heard.opus().length + " bytes"));
        }
        return got;
    }

    // ---- menus and screens ------------------------------------------------------------------------------------

    /**
     * What this player's client shows now: the open screen (opened on the client when the server opened its menu)
     * rendered once, mouse outside; null when no screen is open. Connects the client to this player if needed.
     */
    public static GuiGraphics screen(Server server, String player) {
        Client client = client(server, player);
        Client.afterAction(server);
        Screen screen = client.minecraft.screen;
        if (screen == null) {
            return null;
        }
        GuiGraphics graphics = new GuiGraphics(client.minecraft.getWindow().getGuiScaledWidth(),
                client.minecraft.getWindow().getGuiScaledHeight());
        screen.render(graphics, -1, -1, 0.0f);
        return graphics;
    }

    /** Clicks the open screen's widget whose label is {@code label} (exact, else the first containing it). */
    public static void press(Server server, String player, String label) {
        press(server, player, label, 0);
    }

    /**
     * Clicks with mouse button {@code button} (0 left, 1 right) the open screen's widget labelled {@code label} (exact,
     * else the first containing it), else the middle of the widget that draws a text containing it, else the first
     * text drawn there containing it (a list row, a tab), else the last item drawn whose name contains it.
     */
    public static void press(Server server, String player, String label, int button) {
        Client client = client(server, player);
        Screen screen = client.minecraft.screen;
        if (screen == null) {
            throw new IllegalStateException(player + " has no screen open");
        }
        AbstractWidget found = null;
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget && widget.visible) {
                String text = widget.getMessage().getString();
                if (text.equals(label)) {
                    found = widget;
                    break;
                }
                if (found == null && text.contains(label)) {
                    found = widget;
                }
            }
        }
        if (found == null) {
            found = screen.children().stream().filter(c -> c instanceof AbstractWidget w && w.visible
                    && draws(w, label)).map(c -> (AbstractWidget) c).findFirst().orElse(null);
        }
        double x;
        double y;
        if (found != null) {
            x = found.getX() + found.getWidth() / 2.0;
            y = found.getY() + found.getHeight() / 2.0;
        } else {
            List<GuiGraphics.Drawn> drawn = screen(server, player).drawn().stream()
                    .filter(d -> d.text() != null && d.text().contains(label)).toList();
            GuiGraphics.Drawn text = drawn.stream().filter(d -> d.kind() == GuiGraphics.Kind.TEXT).findFirst()
                    .orElse(drawn.isEmpty() ? null : drawn.getLast());
            if (text == null) {
                throw new IllegalArgumentException("No widget or text '" + label + "' on " + screen.getClass().getSimpleName());
            }
            x = text.x() + 1;
            y = text.y() + 1;
        }
        screen.mouseClicked(x, y, button);
        screen.mouseReleased(x, y, button);
        Client.afterAction(server);
    }

    /** Whether the widget, drawn alone, draws a text containing {@code label} (a label it draws itself). */
    private static boolean draws(AbstractWidget widget, String label) {
        GuiGraphics graphics = new GuiGraphics(Integer.MAX_VALUE, Integer.MAX_VALUE);
        widget.render(graphics, -1, -1, 0.0f);
        return graphics.strings().stream().anyMatch(text -> text.contains(label));
    }

    /** Presses menu button {@code id}, as a screen does through gameMode.handleInventoryButtonClick (clickMenuButton on the server). */
    public static void menuButton(Server server, String player, int id) {
        ServerPlayer p = server.player(player);
        Client client = Client.of(server, p);
        if (client != null) {
            client.minecraft.gameMode.handleInventoryButtonClick(client.minecraft.player.containerMenu.containerId, id);
        } else {
            AbstractContainerMenu menu = p.containerMenu;
            if (menu.stillValid(p) && menu.clickMenuButton(p, id)) {
                menu.broadcastChanges();
            }
        }
        Client.afterAction(server);
    }

    /** Clicks slot {@code slot} of the open menu (PICKUP: button 0 left, 1 right; QUICK_MOVE; THROW; SWAP). */
    public static void clickSlot(Server server, String player, int slot, int button, ClickType type) {
        ServerPlayer p = server.player(player);
        Client client = Client.of(server, p);
        if (client != null) {
            Minecraft mc = client.minecraft;
            mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId, slot, button, type, mc.player);
        } else if (p.containerMenu.stillValid(p)) {
            p.containerMenu.clicked(slot, button, type, p);
            p.containerMenu.broadcastChanges();
        }
        Client.afterAction(server);
    }

    /** Shift-clicks slot {@code slot} of the open menu. */
    public static void shiftClick(Server server, String player, int slot) {
        clickSlot(server, player, slot, 0, ClickType.QUICK_MOVE);
    }

    /** Closes the open screen and menu (Escape on the client, or the close packet's handling without one). */
    public static void close(Server server, String player) {
        ServerPlayer p = server.player(player);
        Client client = Client.of(server, p);
        if (client != null && client.minecraft.screen != null) {
            client.minecraft.screen.onClose();
        } else {
            p.closeContainer();
        }
        Client.afterAction(server);
    }

    // ---- payloads and items -----------------------------------------------------------------------------------

    /** Sends a payload from this player's client to the server (encoded, decoded, handled by its server handler). */
    public static void send(Server server, String player, CustomPacketPayload payload) {
        ServerPlayer p = server.player(player);
        if (Client.of(server, p) != null) {
            Network.sendToServer(payload);
        } else {
            var previous = Network.clientPlayer;
            Network.clientPlayer = () -> p;
            try {
                Network.sendToServer(payload);
            } finally {
                Network.clientPlayer = previous;
            }
        }
        Client.afterAction(server);
    }

    /** Gives {@code count} of an item by id (e.g. "telrolio:atm") into the player's inventory; returns the stack. */
    public static ItemStack give(Server server, String player, String itemId, int count) {
        ServerPlayer p = server.player(player);
        ResourceLocation id = ResourceLocation.parse(itemId);
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("No item " + itemId);
        }
        ItemStack stack = new ItemStack(item, count);
        if (!p.getInventory().add(stack.copy())) {
            p.drop(stack.copy(), false);
        }
        Client.afterAction(server);
        return stack;
    }

    // ---- reach ------------------------------------------------------------------------------------------------

    private static void reach(ServerPlayer p, AABB box, double range, String what) {
        Vec3 eye = p.getEyePosition();
        double dx = Math.max(Math.max(box.minX - eye.x(), 0), eye.x() - box.maxX);
        double dy = Math.max(Math.max(box.minY - eye.y(), 0), eye.y() - box.maxY);
        double dz = Math.max(Math.max(box.minZ - eye.z(), 0), eye.z() - box.maxZ);
        // Throws where the game's server drops the packet without a word. The range is the fixed
        // constant, not the player's block or entity interaction-range attribute as in the game.
        if (dx * dx + dy * dy + dz * dz >= range * range) {
            throw new IllegalStateException(p.getGameProfile().getName() + " at " + p.blockPosition()
                    + " cannot reach " + what + " (the server ignores it)");
        }
    }
}
