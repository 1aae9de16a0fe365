/*
 * Draws the fertilizer machine's container screen from flat fills and gradients, with no texture.
 * The constructor sets a 200x200 panel and init places the labels. renderBg paints the upper
 * machine panel with three slot wells, a progress bar that fills downward and an energy gauge,
 * then the player inventory panel. render adds the energy tooltip over the same gauge rectangle
 * before item tooltips, and progress and energy are read from the menu on every frame.
 */
package com.norretra.client.screen;

import com.norretra.menu.FertilizerMachineMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class FertilizerMachineScreen extends AbstractContainerScreen<FertilizerMachineMenu> {

    private static final int FRAME    = 0xFF1A1A1A;
    private static final int GREEN    = 0xFF5A8A3C;
    private static final int GREEN_HI = 0xFF7FBA5C;
    private static final int INK      = 0xFF1A2410;

    public FertilizerMachineScreen(FertilizerMachineMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The size is set in the constructor because the inherited init centres the panel from
        // imageWidth and imageHeight to get leftPos and topPos.
        this.imageWidth  = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX     = 8;
        this.inventoryLabelX = 8;
        // Places the inventory title 4 px above the inventory panel, which starts at y 110.
        this.inventoryLabelY = 106;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // upper panel
        g.fill(l + 6, t + 16, l + 152, t + 96, FRAME);
        g.fillGradient(l + 7, t + 17, l + 151, t + 95, 0xFF2A2A2A, 0xFF141414);

        slot(g, l + 44, t + 20);
        slot(g, l + 116, t + 20);
        slot(g, l + 80, t + 58);

        // vertical progress bar, filling downwards
        int py = t + 40;
        g.fill(l + 72, py, l + 88, py + 14, INK);
        float frac = this.menu.getProgressFraction();
        // The bar is 14 px tall. For example, a fraction of 0.5 gives round(7.0) = 7, so fillY is
        // py + 7 and the green gradient covers rows py+1 to py+7; a fraction of 0 leaves fillY
        // equal to py, and the guard then skips the fill.
        int fillY = py + Math.round(14f * frac);
        if (fillY > py) g.fillGradient(l + 73, py + 1, l + 87, fillY, GREEN_HI, GREEN);

        // The gauge rectangle and the 32000 capacity must match the energyTooltip call in render,
        // or the hover area and the gauge will not line up.
        MachineScreens.energyGauge(g, l + 132, t + 22, l + 132 + 10, t + 92,
                this.menu.getEnergyStored(), 32000);

        // inventory panel
        g.fill(l + 6, t + 110, l + 194, t + 196, FRAME);
        g.fillGradient(l + 7, t + 111, l + 193, t + 195, 0xFF8CA26E, 0xFF6E8752);
        // Slots sit on an 18 px pitch. The three storage rows start at y 118, and the hotbar at y
        // 176 is 4 px below the last row, which ends at 118 + 3*18 = 172.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 118 + row * 18);
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Labels use panel-local coordinates, so titleLabelX and inventoryLabelX need no leftPos
        // offset.
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE6F0DC, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Runs after super.render, so the energy tooltip is drawn over the slots and widgets.
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 132, this.topPos + 22,
                this.leftPos + 132 + 10, this.topPos + 92, mouseX, mouseY,
                this.menu.getEnergyStored(), 32000);
        this.renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Draws an 18x18 ink border around a 16x16 gradient well, then shades the top row with
     * translucent black (alpha 0x33).
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9AA285, 0xFF7E866B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
