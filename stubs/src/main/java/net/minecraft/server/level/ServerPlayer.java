// Stand-in for Minecraft's ServerPlayer: a connected player; the chat and action-bar lines it receives are kept in lists.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final List<Component> chatLines = new ArrayList<>();
    private final List<Component> actionBarLines = new ArrayList<>();
    private int containerCounter;
    private OpenedMenu lastOpenedMenu;

    /** A menu this player opened: the server menu, its title and the extra data written for the client menu. */
    public record OpenedMenu(AbstractContainerMenu menu, Component title, byte[] extraData) {
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0f, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarLines : chatLines).add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    /** Every chat line received, oldest first. */
    public List<Component> chatLines() {
        return chatLines;
    }

    /** Every action-bar line received, oldest first. */
    public List<Component> actionBarLines() {
        return actionBarLines;
    }

    /**
     * Plays nothing in this stub; in Minecraft it sends the sound to this player's client only.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public boolean hasPermissions(int level) {
        // Here an op passes every level up to 4; in Minecraft an op has the level stored for it in
        // the ops list.
        return super.hasPermissions(level) || server.getPlayerList().isOp(getUUID()) && level <= 4;
    }

    // ---- moving ----

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        stopRiding();
        if (level != level()) {
            level().removeEntity(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }

    /** The first non-air block along the look direction within {@code distance}, else a miss. */
    public HitResult pick(double distance, float partialTicks, boolean hitFluids) {
        Vec3 from = getEyePosition();
        Vec3 dir = getLookAngle();
        // Steps every 0.05 blocks, always reports the UP face and ignores hitFluids and
        // partialTicks; Minecraft clips against block shapes and reports the face hit.
        for (double d = 0; d <= distance; d += 0.05) {
            Vec3 at = from.add(dir.scale(d));
            BlockPos pos = BlockPos.containing(at.x(), at.y(), at.z());
            BlockState state = level().getBlockState(pos);
            if (!state.isAir()) {
                return new BlockHitResult(at, net.minecraft.core.Direction.UP, pos, false);
            }
        }
        Vec3 end = from.add(dir.scale(distance));
        return BlockHitResult.miss(end, net.minecraft.core.Direction.UP, BlockPos.containing(end.x(), end.y(), end.z()));
    }

    // ---- menus ----

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> { });
    }

    /** Builds the server menu, makes it current and keeps the extra data for the host to build the client side. */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        containerMenu = menu;
        lastOpenedMenu = new OpenedMenu(menu, provider.getDisplayName(), bytes);
        return OptionalInt.of(containerCounter);
    }

    /** Each tick the open menu sends its changes to the client (menus may refresh there), then Player's tick. */
    @Override
    public void tick() {
        containerMenu.broadcastChanges();
        super.tick();
    }

    public OpenedMenu lastOpenedMenu() {
        return lastOpenedMenu;
    }

    public void closeContainer() {
        super.closeContainer();
    }
}
