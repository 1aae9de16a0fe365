// Stand-in for Minecraft's chat Component: a text with a style and appended siblings.
package net.minecraft.network.chat;

public interface Component extends com.mojang.brigadier.Message {

    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
