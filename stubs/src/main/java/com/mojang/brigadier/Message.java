// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): a text that exceptions and tooltips carry.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
