/*
 * Draws the inline duct fan's container screen from filled rectangles. It shows a body panel
 * holding an energy gauge and a status line, then the player inventory. The status line's wording
 * and colour both follow the menu's outside-air flag. render adds an energy tooltip over the same
 * rectangle as the gauge, so those bounds and the 32000 capacity must change together.
 */
package com.norretra.client.screen;

import com.norretra.menu.InlineDuctFanMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Inline duct fan screen. Shows whether the fan has a path to outside air,
 * plus an energy gauge and the player inventory.
 */
public class InlineDuctFanScreen extends AbstractContainerScreen<InlineDuctFanMenu> {

    private static final int WOOD = 0xFF3A2A16;
    private static final int INK = 0xFF241A0E;
    private static final int GREEN_HI = 0xFF6ABE52;
    private static final int RED_HI = 0xFFE74A3A;

    public InlineDuctFanScreen(InlineDuctFanMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        // The superclass's init centres leftPos and topPos from these sizes, so they must be set
        // before init runs.
        this.imageHeight = 156;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 74;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos;
        int t = this.topPos;

        g.fill(l + 6, t + 16, l + 194, t + 68, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 67, -8758733, -10599642);

        // Energy gauge at the right edge of the body.
        MachineScreens.energyGauge(g, l + 176, t + 22, l + 176 + 10, t + 62,
            menu.getEnergyStored(), 32000);

        // Air-connection indicator: green when a path to outside air exists, red otherwise.
        boolean connected = menu.hasPathToOutsideAir();
        // A single boolean picks both the text and its colour, so they always agree; the strings
        // are drawn as written, not through translation keys.
        g.drawString(this.font, connected ? "Air exterieur detecte" : "Aucune sortie d'air", l + 10, t + 28,
            connected ? GREEN_HI : RED_HI, false);

        g.fill(l + 14, t + 76, l + 186, t + 142, WOOD);
        g.fillGradient(l + 15, t + 77, l + 185, t + 141, -3294324, -4808078);

        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows start at t + 84 with an 18-pixel pitch and end at t + 138; the hotbar at t
                // + 142 leaves a 4-pixel gap.
                slot(g, l + 19 + col * 18, t + 84 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, l + 19 + col * 18, t + 142);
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
        // This is drawn after super.render so the tooltip sits above slots and items; the
        // rectangle and capacity match the gauge in renderBg.
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 176, this.topPos + 22, this.leftPos + 176 + 10, this.topPos + 62,
            mouseX, mouseY, menu.getEnergyStored(), 32000);
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        // The INK square frames the 16-pixel face one pixel wider on each side, and the final fill
        // darkens its top row.
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, -6650534, -8492219);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
