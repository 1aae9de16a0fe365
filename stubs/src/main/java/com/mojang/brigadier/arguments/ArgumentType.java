// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): parses one argument value from a reader.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

/**
 * Lacks Brigadier's getExamples.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    /** Suggestions used when the argument node has no provider of its own; none by default. */
    default <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context,
            SuggestionsBuilder builder) {
        return Suggestions.empty();
    }
}
