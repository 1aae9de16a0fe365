/*
 * Draws the freezer's container screen on a 236x198 panel. renderBg paints a wooden storage panel
 * holding a 3x9 grid and an ice-cell slot whose label turns frost-coloured when an ice cell is
 * present, energy and water gauges side by side, and an ice-making bar under the water gauge, then
 * the player inventory panel. renderLabels adds a freeze-progress bar over each grid slot with
 * positive progress. All live values come from the block entity held by the menu, and any of them
 * falls back to 0 or is skipped when the block entity is null.
 */
package com.norretra.client.screen;

import com.norretra.block.entity.FreezerBlockEntity;
import com.norretra.menu.FreezerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The freezer: 3x9 storage grid with per-slot freeze bars, the ice-cell slot,
 * energy and water gauges and an ice-making progress bar.
 */
public class FreezerScreen extends AbstractContainerScreen<FreezerMenu> {

    private static final int WOOD      = 0xFF3A2A16;
    private static final int INK       = 0xFF241A0E;
    private static final int FROST     = 0xFFAEE4F2;
    private static final int FROST_DIM = 0xFF3C6E82;
    private static final int LABEL     = 0xFFB6A272;

    // gauges (right column)
    private static final int GAUGE_Y = 16, GAUGE_W = 10, GAUGE_H = 70;
    /**
     * The two gauges are 18 px apart and each is 10 px wide, which leaves an 8 px gap between
     * them.
     */
    private static final int GAUGE_X = 196, WATER_X = 214;
    // bar height, and the freeze bar's offset from the slot top
    private static final int BAR_H = 3, BAR_TOP = 10;

    public FreezerScreen(FreezerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth  = 236;
        this.imageHeight = 198;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX     = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 96;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // ---- storage panel: 3x9 grid + the ice-cell input ------------------
        g.fill(l + 6, t + 12, l + 230, t + 90, WOOD);
        g.fillGradient(l + 7, t + 13, l + 229, t + 89, 0xFF7A5A33, 0xFF5E4326);

        // Can be null, so each read below is guarded and falls back to 0 or to the plain label
        // colour.
        FreezerBlockEntity be = this.menu.getBlockEntity();
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                slot(g, l + 19 + col * 18, t + 34 + row * 18);

        // ice-cell slot, right of the grid
        slot(g, l + 174, t + 16);
        // The label ends about 46 px left of the ice-cell slot at x 174, and its colour switches
        // to FROST while hasIceCell is true.
        g.drawString(this.font, Component.translatable("container.norretra.freezer.ice_cell"),
                l + 174 - 46, t + 16 + 5,
                be != null && be.hasIceCell() ? FROST : LABEL, false);

        // gauges
        MachineScreens.energyGauge(g, l + GAUGE_X, t + GAUGE_Y, l + GAUGE_X + GAUGE_W, t + GAUGE_Y + GAUGE_H,
                be != null ? be.getEnergyStored() : 0, 32000);
        // The rectangle and the 8000 capacity must match the fluidTooltip call in render, and the
        // same holds for the energy gauge with 32000.
        MachineScreens.fluidGauge(g, l + WATER_X, t + GAUGE_Y, l + WATER_X + GAUGE_W, t + GAUGE_Y + GAUGE_H,
                be != null ? be.getWaterStored() : 0, 8000);

        // "make ice" progress bar under the water gauge
        float icing = be != null ? be.getIceProgress() : 0f;
        // The bar starts 2 px below the gauges' bottom edge at y 86.
        int barY = t + GAUGE_Y + GAUGE_H + 2;
        g.fill(l + WATER_X - 1, barY - 1, l + WATER_X + GAUGE_W + 1, barY + BAR_H + 1, INK);
        g.fill(l + WATER_X, barY, l + WATER_X + GAUGE_W, barY + BAR_H, FROST_DIM);
        // The fill width is the fraction of the 10 px gauge width; for example, 0.5 gives
        // round(5.0) = 5 px, and 0 skips the fill entirely.
        if (icing > 0f)
            g.fill(l + WATER_X, barY, l + WATER_X + Math.round(GAUGE_W * icing),
                    barY + BAR_H, FROST);

        // ---- inventory panel -----------------------------------------------
        g.fill(l + 14, t + 98, l + 186, t + 184, WOOD);
        g.fillGradient(l + 15, t + 99, l + 185, t + 183, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 106 + row * 18);
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 164);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
        // Drawn from renderLabels, so the bars use panel-local coordinates that match the grid
        // offsets in renderBg without leftPos and topPos.
        renderFrostBars(g);
    }

    /** A thin freeze-progress bar over every slot that's freezing. */
    private void renderFrostBars(GuiGraphics g) {
        FreezerBlockEntity be = this.menu.getBlockEntity();
        // With no block entity there is no progress to read, so no bars are drawn.
        if (be == null) return;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) {
                // The index col + row*9 walks the grid row by row, in the same order the slots are
                // laid out in renderBg.
                int p = be.getFreezeProgress(col + row * 9);
                if (p <= 0) continue;
                // Progress is scaled against 1200 and capped at 1. For example, p = 300 gives
                // 0.25, and round(14 * 0.25) = round(3.5) = 4 px of the 14 px inner bar.
                float f = Math.min(1f, p / 1200f);
                // The bar starts 10 px below the slot top and is BAR_H + 2 = 5 px tall, so it
                // covers rows 10 to 14 of the 16 px slot.
                int x = 19 + col * 18, y = 34 + row * 18 + BAR_TOP; // across the lower part of the slot
                g.fill(x, y, x + 16, y + BAR_H + 2, INK);
                g.fill(x + 1, y + 1, x + 15, y + 1 + BAR_H, FROST_DIM);
                g.fill(x + 1, y + 1, x + 1 + Math.round(14 * f), y + 1 + BAR_H, FROST);
            }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The block entity is read again here because the tooltips use the same guarded values and
        // rectangles as the gauges in renderBg.
        FreezerBlockEntity be = this.menu.getBlockEntity();
        MachineScreens.energyTooltip(g, this.font, this.leftPos + GAUGE_X, this.topPos + GAUGE_Y,
                this.leftPos + GAUGE_X + GAUGE_W, this.topPos + GAUGE_Y + GAUGE_H, mouseX, mouseY,
                be != null ? be.getEnergyStored() : 0, 32000);
        MachineScreens.fluidTooltip(g, this.font, this.leftPos + WATER_X, this.topPos + GAUGE_Y,
                this.leftPos + WATER_X + GAUGE_W, this.topPos + GAUGE_Y + GAUGE_H, mouseX, mouseY,
                be != null ? be.getWaterStored() : 0, 8000);
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
