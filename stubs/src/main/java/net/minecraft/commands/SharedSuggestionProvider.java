// Stand-in for Minecraft's SharedSuggestionProvider: suggestion helpers for command arguments.
package net.minecraft.commands;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {

    Collection<String> getOnlinePlayerNames();

    /** Suggests each candidate that starts with what was typed (case-insensitive). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String c : candidates) {
            // Matches only at the start here. Minecraft also matches right after each underscore
            // in a candidate.
            if (c.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(c);
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return suggest((Iterable<String>) candidates::iterator, builder);
    }

    static CompletableFuture<Suggestions> suggest(String[] candidates, SuggestionsBuilder builder) {
        return suggest(java.util.Arrays.asList(candidates), builder);
    }
}
