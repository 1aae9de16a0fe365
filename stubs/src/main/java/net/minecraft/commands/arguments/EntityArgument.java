// Stand-in for Minecraft's EntityArgument: a player argument (a name, @s or @p), resolved on the server.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).findSinglePlayer(context.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).findPlayers(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            // Only @s, @p and @a are known here, with @a allowed only for players(), and bracketed
            // filters are not read. Minecraft also takes @e and @r with filters, and for player()
            // it rejects @a with a not-single-player error rather than this one.
            if (!kind.equals("s") && !kind.equals("p") && !(kind.equals("a") && !single)) {
                throw reader.error("Unknown selector type @" + kind);
            }
            return new Selector("@" + kind);
        }
        // Only an unquoted name is read here. Minecraft also accepts an entity UUID in this place.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw reader.error("Expected a player name");
        }
        return new Selector(name);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof SharedSuggestionProvider provider) {
            return SharedSuggestionProvider.suggest(provider.getOnlinePlayerNames(), builder);
        }
        return Suggestions.empty();
    }

    /** A parsed player selector: "@s" (the source), "@p" (nearest), "@a" (all) or a name. */
    public record Selector(String text) {
        public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
            List<ServerPlayer> found = findPlayers(source);
            if (found.isEmpty()) {
                throw NO_PLAYERS_FOUND.create();
            }
            return found.get(0);
        }

        public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
            List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
            return switch (text) {
                case "@s" -> List.of(source.getPlayerOrException());
                case "@a" -> List.copyOf(online);
                case "@p" -> online.stream().sorted(java.util.Comparator.comparingDouble(
                        p -> p.distanceToSqr(source.getPosition()))).limit(1).toList();
                default -> online.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(text)).toList();
            };
        }
    }
}
