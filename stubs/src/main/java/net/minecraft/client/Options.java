// Stand-in for Minecraft's Options: the client settings the mods read.
package net.minecraft.client;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
}
