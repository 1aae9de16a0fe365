// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): collects suggestions for the text from a start index.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
        this.remaining = input.substring(start);
    }

    public String getInput() { return input; }
    public int getStart() { return start; }
    public String getRemaining() { return remaining; }
    public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }

    /** Adds a suggestion unless it is exactly what is already typed. */
    public SuggestionsBuilder suggest(String text) {
        return suggest(text, null);
    }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        if (!text.equals(remaining)) {
            result.add(new Suggestion(start, text, tooltip));
        }
        return this;
    }

    /**
     * Goes through the text path, so a value equal to the typed text is dropped, while Brigadier
     * always adds an IntegerSuggestion, which compares numerically.
     */
    public SuggestionsBuilder suggest(int value) {
        return suggest(Integer.toString(value));
    }

    /**
     * Keeps insertion order and duplicates, while Brigadier's build sorts the suggestions and
     * drops repeats.
     */
    public Suggestions build() {
        return new Suggestions(result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
