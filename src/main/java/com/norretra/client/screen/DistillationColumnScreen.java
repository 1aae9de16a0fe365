/*
 * Draws a machine screen built from filled rectangles: a dark panel with one slot, a progress bar
 * fed by menu.getProgressFraction(), and two gauges reading the menu's hydrocarbon and energy
 * values, above a player-inventory tray. The gauge rectangles and capacities appear twice, once in
 * renderBg for drawing and once in render for hover tooltips, so both places must change together.
 */
package com.norretra.client.screen;

import com.norretra.menu.DistillationColumnMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Distillation column UI — dark frame, progress bar, chemical + energy gauges, and the player inventory. */
public class DistillationColumnScreen extends AbstractContainerScreen<DistillationColumnMenu> {
    private static final int FRAME = 0xFF1A1A1A;
    private static final int GREEN = 0xFF5A8A3C;
    private static final int GREEN_HI = 0xFF7FBA5C;
    private static final int INK = 0xFF1A2410;

    public DistillationColumnScreen(DistillationColumnMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 106;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = leftPos, t = topPos;

        g.fill(l + 6, t + 16, l + 152, t + 96, FRAME);
        g.fillGradient(l + 7, t + 17, l + 151, t + 95, 0xFF2A2A2A, 0xFF141414);

        slot(g, l + 98, t + 58);
        // Progress bar.
        int px = l + 78, py = t + 40;
        g.fill(px, py, px + 14, py + 24, INK);
        // The bar fills left to right to Math.round(14 * frac); at 0.5 that gives 7, so the
        // gradient runs from px + 1 to px + 7, with the one-pixel inset keeping the ink edge
        // visible.
        float frac = menu.getProgressFraction();
        int fillW = Math.round(14 * frac);
        if (fillW > 0) g.fillGradient(px + 1, py + 1, px + fillW, py + 23, GREEN_HI, GREEN);

        // Uses the same rectangle and 8000 capacity as the tooltip call in render; if they differ,
        // the tooltip would cover a different area or report a different scale than the gauge
        // shows.
        MachineScreens.chemicalGauge(g, l + 62, t + 22, l + 62 + 10, t + 92,
                menu.getHydrocarbonStored(), 8000L, 0xB8722A);
        MachineScreens.energyGauge(g, l + 132, t + 22, l + 132 + 10, t + 92, menu.getEnergyStored(), 32000);

        // Player inventory.
        g.fill(l + 6, t + 110, l + 194, t + 196, FRAME);
        g.fillGradient(l + 7, t + 111, l + 193, t + 195, 0xFF8CA26E, 0xFF6E8752);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 118 + row * 18);
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // These coordinates are relative to the screen's top-left corner, because
        // AbstractContainerScreen translates the pose before calling renderLabels.
        g.drawString(font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE6F0DC, false);
        g.drawString(font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        MachineScreens.chemicalTooltip(g, font, leftPos + 62, topPos + 22, leftPos + 62 + 10, topPos + 92,
                mouseX, mouseY, menu.getHydrocarbonStored(), 8000L);
        MachineScreens.energyTooltip(g, font, leftPos + 132, topPos + 22, leftPos + 132 + 10, topPos + 92,
                mouseX, mouseY, menu.getEnergyStored(), 32000);
        // Called after the gauge tooltips so that the hovered item's tooltip draws on top.
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9AA285, 0xFF7E866B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
