/*
 * Draws the Anaerobic Digester's 200×200 container screen from fills and gradients. renderBg draws
 * the dark process panel with three slot frames. On that panel it adds a vessel that fills with
 * the menu's progress fraction, then biogas and energy gauges drawn through MachineScreens, then
 * the player inventory grid. render draws the gauge tooltips over all of that and ends with the
 * hovered-item tooltip.
 */
package com.norretra.client.screen;

import com.norretra.menu.AnaerobicDigesterMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class AnaerobicDigesterScreen extends AbstractContainerScreen<AnaerobicDigesterMenu> {
    // --- colour tables ----------------------------------------------------------------------------------------
    private static final int FRAME = 0xFF1A1A1A;
    private static final int GREEN = 0xFF5A8A3C;
    private static final int GREEN_HI = 0xFF7FBA5C;
    private static final int INK = 0xFF1A2410;

    public AnaerobicDigesterScreen(AnaerobicDigesterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These sizes are set in the constructor, before init runs, because init uses them to
        // centre the panel and compute leftPos and topPos.
        imageWidth = 200;
        imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        inventoryLabelX = 8;
        inventoryLabelY = 106;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = leftPos;
        int t = topPos;

        // --- Process section ----------------------------------------------------------------------------------
        g.fill(l + 6, t + 16, l + 152, t + 96, FRAME);
        g.fillGradient(l + 7, t + 17, l + 151, t + 95, 0xFF2A2A2A, 0xFF141414);
        slot(g, l + 44, t + 20);
        slot(g, l + 116, t + 20);
        slot(g, l + 62, t + 58);

        // Digester vessel, filling from the top down as progress rises.
        int py = t + 40;
        g.fill(l + 72, py, l + 88, py + 14, INK);
        float frac = menu.getProgressFraction();
        // The fill height is the rounded share of the 14-pixel vessel. A fraction of 0.5 gives
        // fillY = py + 7, so rows py+1 to py+7 turn green.
        int fillY = py + Math.round(14 * frac);
        // At a fraction of zero, fillY equals py and nothing is drawn.
        if (fillY > py) g.fillGradient(l + 73, py + 1, l + 87, fillY, GREEN_HI, GREEN);

        // Biogas tank (output gauge).
        MachineScreens.chemicalGauge(g, l + 98, t + 22, l + 98 + 10, t + 92, menu.getBiogazStored(), 8000L, 0x8A9A4A);
        // Output badge below the tank.
        MachineScreens.outputBadge(g, font, l + 103, t + 97);

        MachineScreens.energyGauge(g, l + 132, t + 22, l + 132 + 10, t + 92, menu.getEnergyStored(), 40000);

        // --- Player inventory ---------------------------------------------------------------------------------
        g.fill(l + 6, t + 110, l + 194, t + 196, FRAME);
        g.fillGradient(l + 7, t + 111, l + 193, t + 195, 0xFF8CA26E, 0xFF6E8752);
        for (int row = 0; row < 3; row++) {
            // Three rows of nine slots at an 18-pixel pitch. Only the backgrounds are drawn here;
            // the base class draws the items at the menu's slot positions.
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 118 + row * 18);
        }
        // The hotbar sits four pixels below where a fourth row would start (118 + 3 × 18 = 172).
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // The light title reads against the dark process panel, while the inventory label uses INK
        // on the lighter inventory panel.
        g.drawString(font, this.title, titleLabelX, titleLabelY, 0xFFE6F0DC, false);
        g.drawString(font, this.playerInventoryTitle, inventoryLabelX, inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, slots and labels first, so the gauge tooltips and
        // then the item tooltip land on top.
        super.render(g, mouseX, mouseY, partialTick);
        MachineScreens.chemicalTooltip(g, font, leftPos + 98, topPos + 22, leftPos + 98 + 10, topPos + 92, mouseX, mouseY, menu.getBiogazStored(), 8000L);
        MachineScreens.energyTooltip(g, font, leftPos + 132, topPos + 22, leftPos + 132 + 10, topPos + 92, mouseX, mouseY, menu.getEnergyStored(), 40000);
        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Frames a 16×16 slot at (x, y): an 18×18 INK border, a gradient face and a translucent dark
     * line along the top edge.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9AA285, 0xFF7E866B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
