/*
 * A flat tab widget with a text label that draws its own frame and runs a supplied Runnable when
 * pressed.
 */
package com.norretra.client.screen.window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * An edge tab: a small {@link Button} with a text label that runs the
 * supplied callback when pressed.
 */
public class TabButton extends Button {

    private static final int TAB = 0xFF3A3A3A;
    private static final int TAB_HI = 0xFFE7C766;
    private static final int INK = 0xFF1A1A1A;

    private final Font font;
    private final String label;
    private final Runnable onClick;

    public TabButton(int x, int y, int w, int h, Font font, String label, Runnable onClick) {
        // The base class gets an empty message and a no-op handler. onPress is overridden to run
        // the stored callback instead, so the handler passed here never runs.
        super(x, y, w, h, Component.empty(), b -> { }, DEFAULT_NARRATION);
        this.font = font;
        this.label = label;
        this.onClick = onClick;
    }

    @Override
    public void onPress() {
        onClick.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hover = isHovered();
        g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, INK);
        // Hovering swaps the look: the gradient runs from highlight to tab instead of tab to ink,
        // and the label turns dark.
        g.fillGradient(getX(), getY(), getX() + width, getY() + height, hover ? TAB_HI : TAB, hover ? TAB : INK);
        int tw = font.width(label);
        // Centres the label by its width, but uses a fixed 5-pixel top offset rather than centring
        // on the height.
        g.drawString(font, label, getX() + (width - tw) / 2, getY() + 5, hover ? INK : 0xFFE9D8B0, false);
    }
}
