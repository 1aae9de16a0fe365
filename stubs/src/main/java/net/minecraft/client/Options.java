// Stand-in for Minecraft's Options: the client settings the mods read.
package net.minecraft.client;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
    /** E: opens and closes the inventory, and closes a container screen. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 'E');
}
