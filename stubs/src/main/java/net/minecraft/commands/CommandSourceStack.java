// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permission, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, position, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                               String textName, Component displayName, MinecraftServer server, Entity entity,
                               boolean silent) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** The source a player's own commands run as (feedback goes to the player's chat). */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player::sendSystemMessage, player.position(), player.serverLevel(),
                player.hasPermissions(4) ? 4 : player.getPermissionLevel(), player.getGameProfile().getName(),
                player.getName(), player.server, player);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here. In Minecraft, when it is true, the message is also
        // relayed to operators, as game rules allow.
        if (!silent && source.acceptsSuccess()) {
            source.sendSystemMessage(message.get());
        }
    }

    public void sendFailure(Component message) {
        if (!silent && source.acceptsFailure()) {
            source.sendSystemMessage(Component.empty().append(message).withStyle(net.minecraft.ChatFormatting.RED));
        }
    }

    public void sendSystemMessage(Component message) {
        if (!silent) {
            source.sendSystemMessage(message);
        }
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public String getTextName() {
        return textName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    public java.util.Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().getName()).toList();
    }
}
