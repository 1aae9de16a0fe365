// Stand-in for Minecraft's MutableComponent: literal or translatable contents, a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** A translatable text shows its key, as the game does when no language file holds it. */
    private String contents() {
        // Unlike the game, this stub never looks up a translation and never fills in the
        // arguments.
        return text != null ? text : key;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        return setStyle(style);
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(java.util.function.UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(TextColor.fromRgb(rgb)));
    }

    /** Equal when contents (text, or key and arguments), style and siblings are: same-named stacks stack. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && java.util.Objects.equals(text, c.text)
                && java.util.Objects.equals(key, c.key) && java.util.Arrays.equals(args, c.args)
                && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(text, key, java.util.Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
