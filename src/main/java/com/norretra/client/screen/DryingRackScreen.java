/*
 * Draws the drying rack screen from filled rectangles: a wooden band holding four slots, each with
 * a progress bar read through menu.getDryProgress, above the player-inventory tray. Every frame
 * redraws everything from the menu, so the screen keeps no state of its own.
 */
package com.norretra.client.screen;

import com.norretra.block.entity.DryingRackBlockEntity;
import com.norretra.menu.DryingRackMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Drying rack GUI — planked frame, four rack slots each with a small drying-progress bar, and the
 * 3x9 + hotbar inventory.
 */
public class DryingRackScreen extends AbstractContainerScreen<DryingRackMenu> {
    private static final int WOOD = 0xFF3A2A16;     // plank frame
    private static final int INK = 0xFF241A0E;
    private static final int GREEN = 0xFF4A8A3A;    // progress fill
    private static final int GREEN_HI = 0xFF6ABE52;

    public DryingRackScreen(DryingRackMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 170;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 76;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = leftPos, t = topPos;

        // Plank-slat frame behind the 4 rack slots.
        g.fill(l + 6, t + 16, l + 194, t + 66, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 65, 0xFF7A5A33, 0xFF5E4326);

        // When the menu has no block entity, each bar is treated as zero progress and the menu is
        // not queried.
        DryingRackBlockEntity rack = menu.getBlockEntity();
        // Four slots + a thin progress bar under each.
        for (int i = 0; i < 4; i++) {
            // Slots sit 28 pixels apart starting at x = 44, giving 44, 72, 100 and 128.
            int x = l + 44 + i * 28, y = t + 40;
            slot(g, x, y);
            int progress = rack != null ? menu.getDryProgress(i) : 0;
            // Progress is scaled against 1200 and capped at 1, so any value past 1200 shows a full
            // bar; 600 gives 0.5, which rounds to an 8-pixel fill out of 16.
            float frac = Math.min(1.0f, progress / 1200.0f);
            int barX = x, barY = y + 20, barW = 16;
            g.fill(barX - 1, barY - 1, barX + barW + 1, barY + 4, INK);
            // Skipping the fill at zero leaves only the ink outline for a slot with no progress.
            if (frac > 0f) {
                int fillW = Math.round(barW * frac);
                g.fillGradient(barX, barY, barX + fillW, barY + 3, GREEN_HI, GREEN);
            }
        }

        // Player inventory.
        g.fill(l + 14, t + 70, l + 186, t + 156, WOOD);
        g.fillGradient(l + 15, t + 71, l + 185, t + 155, 0xFFCDBB8C, 0xFFB6A272);
        // Inventory rows start at y 78 and are 18 apart (78, 96, 114); the hotbar sits at 136,
        // four pixels below where the third row ends at 132.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 78 + row * 18);
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 136);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so that tooltips for hovered items appear over the rest of the
        // screen.
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
