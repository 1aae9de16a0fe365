// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): one suggested text, replacing input from a start index.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

public class Suggestion {
    /**
     * Brigadier keeps a StringRange, not a start.
     */
    private final int start;
    private final String text;
    private final Message tooltip;

    public Suggestion(int start, String text, Message tooltip) {
        this.start = start;
        this.text = text;
        this.tooltip = tooltip;
    }

    public int getStart() { return start; }
    public String getText() { return text; }
    public Message getTooltip() { return tooltip; }

    @Override
    public String toString() { return text; }
}
