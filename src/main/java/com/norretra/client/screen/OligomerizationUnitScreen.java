/*
 * Draws the screen for a machine holding methane, hydrocarbon and energy, all read from the menu
 * rather than from a block entity. renderBg paints a dark machine panel with one slot frame, a
 * vertical progress bar, three gauges and an output badge, then the player inventory backdrop.
 * render then adds a tooltip for each gauge and finally the hovered item tooltip.
 */
package com.norretra.client.screen;

import com.norretra.menu.OligomerizationUnitMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Gauge positions and capacities appear both in renderBg and in render; the two calls for each
 * gauge must stay in step, or the tooltip region will not match what is drawn.
 */
public class OligomerizationUnitScreen extends AbstractContainerScreen<OligomerizationUnitMenu> {

    private static final int FRAME = 0xFF1A1A1A;
    private static final int GREEN = 0xFF5A8A3C;
    private static final int GREEN_HI = 0xFF7FBA5C;
    private static final int INK = 0xFF1A2410;

    public OligomerizationUnitScreen(OligomerizationUnitMenu menu, Inventory inventory, Component title) {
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
        int l = this.leftPos;
        int t = this.topPos;

        // Machine panel: output slot, progress bar and gauges.
        g.fill(l + 6, t + 16, l + 152, t + 96, FRAME);
        g.fillGradient(l + 7, t + 17, l + 151, t + 95, 0xFF2A2A2A, 0xFF141414);

        slot(g, l + 116, t + 20);
        // Progress fills downward from the bar top: a fraction of 0.5 gives round(14 × 0.5) = 7
        // pixels, while 0 leaves fillY equal to py, so the guard skips the empty gradient.
        int py = t + 40;
        g.fill(l + 72, py, l + 88, py + 14, INK);
        float frac = this.menu.getProgressFraction();
        int fillY = py + Math.round(14 * frac);
        if (fillY > py) {
            g.fillGradient(l + 73, py + 1, l + 87, fillY, GREEN_HI, GREEN);
        }

        // Methane is scaled against 8000 and hydrocarbon against 4000; each gauge colour is passed
        // as a plain RGB int.
        MachineScreens.chemicalGauge(g, l + 44, t + 22, l + 44 + 10, t + 92,
                this.menu.getMethaneStored(), 8000L, 0x4A90D9);
        MachineScreens.chemicalGauge(g, l + 98, t + 22, l + 98 + 10, t + 92,
                this.menu.getHydrocarbonStored(), 4000L, 0xB8722A);
        MachineScreens.outputBadge(g, this.font, l + 103, t + 97);
        MachineScreens.energyGauge(g, l + 132, t + 22, l + 132 + 10, t + 92,
                this.menu.getEnergyStored(), 40000);

        // Player inventory and hotbar.
        g.fill(l + 6, t + 110, l + 194, t + 196, FRAME);
        g.fillGradient(l + 7, t + 111, l + 193, t + 195, 0xFF8CA26E, 0xFF6E8752);
        // Inventory rows start at y 118 with an 18 pixel pitch (118, 136, 154), and the hotbar
        // sits at 176, 4 pixels below the last row.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, l + 19 + col * 18, t + 118 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, l + 19 + col * 18, t + 176);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel corner, since the base screen translates to
        // leftPos and topPos before calling renderLabels.
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE6F0DC, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        MachineScreens.chemicalTooltip(g, this.font, this.leftPos + 44, this.topPos + 22,
                this.leftPos + 44 + 10, this.topPos + 92, mouseX, mouseY,
                this.menu.getMethaneStored(), 8000L);
        MachineScreens.chemicalTooltip(g, this.font, this.leftPos + 98, this.topPos + 22,
                this.leftPos + 98 + 10, this.topPos + 92, mouseX, mouseY,
                this.menu.getHydrocarbonStored(), 4000L);
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 132, this.topPos + 22,
                this.leftPos + 132 + 10, this.topPos + 92, mouseX, mouseY,
                this.menu.getEnergyStored(), 40000);

        this.renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Same framed 16 pixel slot as the other machine screens, with a one pixel border, in this
     * panel's greener palette.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9AA285, 0xFF7E866B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
