package com.norretra.client.screen.window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A titled sub-window drawn over the host screen. Movable and toggleable.
 */
public abstract class GuiWindow {

    /**
     * Shared chrome colours, ARGB with opaque alpha.
     */
    private static final int FRAME      = 0xFF1A1A1A;
    private static final int FRAME_HI   = 0xFF3A3A3A;
    private static final int BODY_TOP   = 0xFF2A2A2A;
    private static final int BODY_BOTTOM = 0xFF141414;
    private static final int TITLE_COLOR = 0xFFE7C766;

    protected int x;
    protected int y;
    protected final int width;
    protected final int height;
    private final Component title;

    private boolean open = false;

    protected GuiWindow(int x, int y, int width, int height, Component title) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.title = title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void toggle() {
        open = !open;
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Draws the window chrome and delegates the body to the subclass. Skipped when closed. */
    public final void render(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTick) {
        // A closed window draws nothing, and renderContents is not called.
        if (!open) {
            return;
        }
        // Frame + body + title bar.
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, FRAME);
        g.fillGradient(x, y, x + width, y + height, BODY_TOP, BODY_BOTTOM);
        // The title bar is 12 px tall; subclasses should draw their body at y + 12 or lower.
        g.fill(x, y, x + width, y + 12, FRAME_HI);
        g.drawCenteredString(font, title, x + width / 2, y + 2, TITLE_COLOR);

        renderContents(g, font, mouseX, mouseY, partialTick);
    }

    /** Draw the window body below the title bar. */
    protected abstract void renderContents(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTick);

    /**
     * Handle a click. Returns true if the window is open and the click was
     * inside it (consumed).
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) {
            return false;
        }
        // Half-open bounds: the right and bottom edges are not inside. Any button counts, and the
        // frame pixels are excluded.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Same half-open rule as mouseClicked, for any rectangle in screen coordinates.
     */
    protected boolean isHovering(int px, int py, int w, int h, int mouseX, int mouseY) {
        return mouseX >= px && mouseX < px + w && mouseY >= py && mouseY < py + h;
    }
}
