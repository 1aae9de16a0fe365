/*
 * Draws the screen for a machine with an energy store and a timed process. renderBg paints the
 * wood panel, two slot frames and an energy gauge, plus a horizontal bar showing progress over max
 * progress, then the inventory backdrop. render adds the energy tooltip and then the hovered item
 * tooltip. All block entity reads fall back to zero when the menu has no block entity.
 */
package com.norretra.client.screen;

import com.norretra.block.entity.PlasmaStaticBlockEntity;
import com.norretra.menu.PlasmaStaticMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Plasma Static screen: machine panel with two slots, a discharge progress bar
 * between them and an energy gauge on the right, above the player inventory.
 */
public class PlasmaStaticScreen extends AbstractContainerScreen<PlasmaStaticMenu> {

    private static final int WOOD = 0xFF3A2A16;
    private static final int INK = 0xFF241A0E;
    private static final int ARC = 0xFF7FE3FF;
    private static final int ARC_DIM = 0xFF2E6C82;

    /**
     * Gauge rectangle shared by renderBg and render, so the drawn gauge and its tooltip region
     * stay aligned; it spans y 22 to 82 relative to the panel.
     */
    private static final int GAUGE_X = 176, GAUGE_Y = 22, GAUGE_W = 10, GAUGE_H = 60;

    public PlasmaStaticScreen(PlasmaStaticMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 198;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 96;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        g.fill(l + 6, t + 16, l + 194, t + 90, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 89, 0xFF7A5A33, 0xFF5E4326);

        slot(g, l + 44, t + 47);
        slot(g, l + 116, t + 47);

        PlasmaStaticBlockEntity be = this.menu.getBlockEntity();

        MachineScreens.energyGauge(g, l + GAUGE_X, t + GAUGE_Y, l + GAUGE_X + GAUGE_W, t + GAUGE_Y + GAUGE_H,
                be != null ? be.getEnergyStored() : 0, 32000);

        // Discharge bar between the slots.
        int barX = l + 68, barY = t + 52, barW = 44;
        // Dividing only when max progress is positive avoids a zero divisor, and the clamp keeps
        // the fill inside the 44 pixel bar: progress 30 of 60 gives 0.5 and round(44 × 0.5) = 22
        // filled pixels.
        float frac = be != null && be.getMaxProgress() > 0
                ? Math.min(1f, (float) be.getProgress() / be.getMaxProgress()) : 0f;
        // A dark border one pixel round the bar, then the whole bar in the dim colour, so the
        // bright gradient overdraws only the completed part.
        g.fill(barX - 1, barY - 1, barX + barW + 1, barY + 7, INK);
        g.fill(barX, barY, barX + barW, barY + 6, ARC_DIM);
        if (frac > 0f) {
            g.fillGradient(barX, barY, barX + Math.round(barW * frac), barY + 6, ARC, ARC_DIM);
        }

        // Inventory backdrop; rows follow at y 106, 124 and 142 with an 18 pixel pitch, and the
        // hotbar at 164.
        g.fill(l + 14, t + 98, l + 186, t + 184, WOOD);
        g.fillGradient(l + 15, t + 99, l + 185, t + 183, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, l + 19 + col * 18, t + 106 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, l + 19 + col * 18, t + 164);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        PlasmaStaticBlockEntity be = this.menu.getBlockEntity();
        MachineScreens.energyTooltip(g, this.font,
                this.leftPos + GAUGE_X, this.topPos + GAUGE_Y, this.leftPos + GAUGE_X + GAUGE_W, this.topPos + GAUGE_Y + GAUGE_H,
                mouseX, mouseY, be != null ? be.getEnergyStored() : 0, 32000);
        // The item tooltip is drawn last, so it lies over the energy tooltip.
        this.renderTooltip(g, mouseX, mouseY);
    }

    /**
     * x and y give the 16 pixel interior; the dark frame extends one pixel beyond it on every
     * side.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
