// Stand-in for Minecraft's text Style: colour, bold, italic and click event.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, boolean italic, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, false, false, null);

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> new Style(color, true, italic, clickEvent);
            case ITALIC -> new Style(color, bold, true, clickEvent);
            case RESET -> EMPTY;
            default -> format.isColor() ? withColor(TextColor.fromRgb(format.getColor())) : this;
        };
    }

    public Style withColor(TextColor newColor) {
        return new Style(newColor, bold, italic, clickEvent);
    }

    public Style withColor(ChatFormatting format) {
        return applyFormat(format);
    }

    public Style withItalic(Boolean value) {
        // Null counts as not italic here, whereas the game stores null as unset, so the parent's
        // italic applies.
        return new Style(color, bold, Boolean.TRUE.equals(value), clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, event);
    }

    public TextColor getColor() {
        return color;
    }
}
