/*
 * Draws the vacuum chamber's container interface from filled rectangles and gradients. It shows a
 * dark panel with an input and an output slot joined by a progress bar, a vacuum status indicator
 * drawn by MachineScreens from the menu's isVacuumOk flag, and the player inventory. The bar is
 * recomputed from the menu's progress fraction on every frame. render draws the base screen, then
 * the tooltip over it.
 */
package com.norretra.client.screen;

import com.norretra.menu.VacuumChamberMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Code-drawn screen for the vacuum chamber: two slots joined by a gold progress
 * bar, with the vacuum status indicator at the top right.
 */
public class VacuumChamberScreen extends AbstractContainerScreen<VacuumChamberMenu> {

    private static final int FRAME      = 0xFF1A1A1A;
    private static final int GOLD_HI    = 0xFFE7C766;
    private static final int GOLD       = 0xFFC9A227;
    private static final int INK        = 0xFF241A0E;

    public VacuumChamberScreen(VacuumChamberMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Set before the base init centres leftPos and topPos from this 200×200 size; all offsets
        // below assume it.
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 106;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;

        graphics.fill(left + 6, top + 16, left + 194, top + 96, FRAME);
        // The one-pixel inset leaves the FRAME fill showing as a thin outline.
        graphics.fillGradient(left + 7, top + 17, left + 193, top + 95, 0xFF2A2A2A, 0xFF141414);

        // Input slot.
        slot(graphics, left + 44, top + 47);
        // Output slot.
        slot(graphics, left + 132, top + 47);

        // Vacuum status indicator, drawn by MachineScreens.
        MachineScreens.vacuumStatus(graphics, font, left + 128, top + 7,
                this.menu.isVacuumOk());

        // Progress bar.
        int gx0 = left + 62, gx1 = left + 128, gy0 = top + 50, gy1 = top + 58;
        graphics.fill(gx0 - 1, gy0 - 1, gx1 + 1, gy1 + 1, INK);
        graphics.fillGradient(gx0, gy0, gx1, gy1, 0xFF4A3A1E, 0xFF2E2412);

        float fraction = this.menu.getProgressFraction();
        // The bar is 66 pixels wide, so a fraction of 0.5 fills up to gx0 + 33, with the width
        // rounded to the nearest pixel.
        int fill = gx0 + Math.round((gx1 - gx0) * fraction);
        // Skips the gold fill when the rounded width is zero, which happens while idle and for
        // fractions below about 0.0076.
        if (fill > gx0) {
            graphics.fillGradient(gx0, gy0, fill, gy1, GOLD_HI, GOLD);
        }
        // The arrow overlaps the bar's right end and points into the output slot, whose border
        // starts at left+131.
        graphics.drawString(this.font, "▶", left + 129, top + 49, GOLD_HI, false);

        // Player inventory
        graphics.fill(left + 14, top + 110, left + 186, top + 196, FRAME);
        graphics.fillGradient(left + 15, top + 111, left + 185, top + 195, 0xFFCDBB8C, 0xFFB6A272);
        // Nine-wide main inventory at an 18-pixel pitch from top+118; the hotbar at top+176 sits 4
        // pixels below where a fourth row would go.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(graphics, left + 19 + col * 18, top + 118 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) slot(graphics, left + 19 + col * 18, top + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the container's corner, and false turns off the drop
        // shadow.
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                INK, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Called after super.render has drawn the background, items and labels, so tooltips appear
        // above everything.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    private void slot(GuiGraphics graphics, int x, int y) {
        // Dark 18×18 border, then the 16×16 gradient face, then a translucent shade along its top
        // pixel row.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, INK);
        graphics.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        graphics.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
