// Stand-in for Minecraft's Font: measures text as a plain per-character count (WIDTH_PER_CHAR each), draws nothing.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** Every character counts this many pixels. */
    public static final int WIDTH_PER_CHAR = 6;

    public int width(String text) {
        return text == null ? 0 : text.length() * WIDTH_PER_CHAR;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.length(), maxWidth / WIDTH_PER_CHAR));
        return text.substring(0, chars);
    }
}
