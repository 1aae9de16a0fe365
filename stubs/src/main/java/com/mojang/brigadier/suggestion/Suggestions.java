// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): the suggestions collected for one argument.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    /**
     * Keeps no text range, unlike Brigadier's Suggestions, which record the span of input they
     * replace.
     */
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = List.copyOf(suggestions);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public List<Suggestion> getList() { return suggestions; }
    public boolean isEmpty() { return suggestions.isEmpty(); }

    @Override
    public String toString() { return suggestions.toString(); }
}
