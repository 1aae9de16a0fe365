// Stand-in for Minecraft's DebugScreenOverlay: whether the F3 screen is shown.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    private boolean shown;

    /**
     * Always false, since nothing in this stub sets it, unlike the game's F3 toggle.
     */
    public boolean showDebugScreen() {
        return shown;
    }
}
