// Stand-in for Minecraft's LayeredDraw: holds the Layer type of the in-game overlay.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
