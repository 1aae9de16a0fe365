/*
 * Draws the freeze dryer's container screen from flat fills and gradients on a 200x170 panel.
 * renderBg paints a steel upper panel with an input and an output slot, a horizontal progress bar
 * with a pointer glyph between them and an energy gauge on the right, then the player inventory
 * panel. render overlays the energy tooltip for the same gauge rectangle. Progress and energy are
 * read from the menu each frame.
 */
package com.norretra.client.screen;

import com.norretra.menu.FreezeDryerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class FreezeDryerScreen extends AbstractContainerScreen<FreezeDryerMenu> {

    private static final int STEEL    = 0xFF2E3238;
    private static final int INK      = 0xFF181A1C;
    private static final int COLD_HI  = 0xFFAEE7F7;
    private static final int COLD     = 0xFF6AB8CE;

    public FreezeDryerScreen(FreezeDryerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = 200;
        // The panel is 170 px tall, enough to hold the inventory panel, which ends at y 162.
        this.imageHeight = 170;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX     = 8;
        this.inventoryLabelX = 19;
        // The inventory title is drawn at the top edge of the inventory panel, which also starts
        // at y 76.
        this.inventoryLabelY = 76;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // upper panel
        g.fill(l + 6, t + 16, l + 194, t + 66, STEEL);
        g.fillGradient(l + 7, t + 17, l + 193, t + 65, 0xFF3A3F46, 0xFF262A2E);

        // slots either side of the progress bar
        slot(g, l + 44, t + 44);
        slot(g, l + 132, t + 44);

        // The rectangle and the 60000 capacity must stay identical to the energyTooltip call in
        // render.
        MachineScreens.energyGauge(g, l + 176, t + 22, l + 176 + 10, t + 60,
                this.menu.getEnergyStored(), 60000);

        // progress bar between slots
        int barX0 = l + 62, barX1 = l + 128, barY = t + 50;
        // Draws a one-pixel ink border around the 66x8 bar track.
        g.fill(barX0 - 1, barY - 1, barX1 + 1, barY + 9, INK);
        g.fillGradient(barX0, barY, barX1, barY + 8, 0xFF1E3A44, 0xFF162A32);
        float frac = this.menu.getProgressFraction();
        // The track is 128 - 62 = 66 px wide. A fraction of 0.25 gives round(16.5) = 17, so the
        // fill ends 17 px in; a fraction of 0 gives fillX equal to barX0, and no fill is drawn.
        int fillX = barX0 + Math.round((barX1 - barX0) * frac);
        if (fillX > barX0) g.fillGradient(barX0, barY, fillX, barY + 8, COLD_HI, COLD);
        // The glyph is drawn at x 129, one pixel past the track's right end at 128, so it sits
        // between the bar and the output slot at 132.
        g.drawString(this.font, "▶", l + 129, t + 49, COLD_HI, false); // pointer

        // inventory panel
        g.fill(l + 14, t + 76, l + 186, t + 162, STEEL);
        g.fillGradient(l + 15, t + 77, l + 185, t + 161, 0xFFC4C8CC, 0xFFA8ACB2);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 84 + row * 18);
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 142);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE7EAEE, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 176, this.topPos + 22,
                this.leftPos + 176 + 10, this.topPos + 60, mouseX, mouseY,
                this.menu.getEnergyStored(), 60000);
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF8A9096, 0xFF6E747A);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
