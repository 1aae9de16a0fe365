/*
 * Draws the grill menu with filled rectangles only: a 7 by 3 grid of cooking cells, each followed
 * by a progress strip, plus outlines for the player's inventory and hotbar. GrillMenu.slotForCell
 * maps each drawn cell to its menu slot. For that slot, the menu supplies both the progress and
 * the cooking time, which sets how wide the strip is filled. The screen keeps no state and
 * recomputes everything on each frame.
 */
package com.telrolio.client.screen;

import com.telrolio.menu.GrillMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The grill: a grid of cooking slots, each with a progress strip under it that
 * fills as the menu reports progress and changes colour once done.
 */
public class GrillScreen extends AbstractContainerScreen<GrillMenu> {

    private static final int PANEL = 0xFF2B2B2B;
    private static final int PANEL_HI = 0xFF3D3D3D;
    private static final int SLOT = 0xFF1A1A1A;
    private static final int BAR_BG = 0xFF141414;
    private static final int BAR_FILL = 0xFFE0A020;
    private static final int BAR_DONE = 0xFF8B5A2B;
    /**
     * Strip thickness; each strip starts 1 pixel below its cell.
     */
    private static final int BAR_HEIGHT = 3;

    public GrillScreen(GrillMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // 188 tall: the cooking panel ends at 92, inventory rows start at 106, and the hotbar runs
        // from 164 to 182.
        this.imageHeight = 188;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        titleLabelY = 6;
        // Places the inventory label just above the inventory rows at 106.
        inventoryLabelY = 96;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);

        // The cooking panel.
        g.fill(x + 4, y + 16, x + imageWidth - 4, y + 92, PANEL_HI);

        // Each cooking slot is followed by its progress strip.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 7; col++) {
                int cell = x + 8 + col * 18;
                // Rows are 24 pixels apart: an 18-pixel cell, a 1-pixel gap, the 3-pixel strip and
                // 2 spare pixels.
                int cellY = y + 22 + row * 24;

                g.fill(cell, cellY, cell + 18, cellY + 18, SLOT);

                // Cells are drawn left to right and top to bottom, but the slot index comes from
                // the menu, so the drawn grid follows the menu's slot layout.
                int slot = GrillMenu.slotForCell(col, row);
                int progress = menu.progress(slot);
                int barY = cellY + 18 + 1;
                g.fill(cell, barY, cell + 18, barY + BAR_HEIGHT, BAR_BG);
                // The slot's cooking time bounds the bar.
                int cookTicks = menu.cookTicks(slot);
                // Requiring cookTicks above zero avoids dividing by zero; with no progress only
                // the empty strip is drawn.
                if (progress > 0 && cookTicks > 0) {
                    // Progress 50 out of 200 cooking ticks gives 18 * 50 / 200 = 4 pixels;
                    // progress equal to the cooking time gives a full 18.
                    int filled = 18 * progress / cookTicks;
                    // The strip switches to the done colour once it is full, that is when progress
                    // reaches the cooking time.
                    g.fill(cell, barY, cell + filled, barY + BAR_HEIGHT,
                            filled >= 18 ? BAR_DONE : BAR_FILL);
                }
            }
        }

        // The player's inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, x + 8 + col * 18, y + 106 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 4 pixels below the three inventory rows: 106 + 3 * 18 + 4 = 164.
            slot(g, x + 8 + col * 18, y + 164);
        }
    }

    private static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        // Drawn after everything else so the hovered slot's tooltip appears on top.
        renderTooltip(g, mouseX, mouseY);
    }
}
