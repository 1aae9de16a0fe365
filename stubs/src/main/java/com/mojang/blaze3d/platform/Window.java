// Stand-in for Mojang's Window: only the GUI-scaled size screens are laid out in.
package com.mojang.blaze3d.platform;

/**
 * Fixed size here, unlike Minecraft's Window, which follows the framebuffer and GUI scale.
 */
public class Window {
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
