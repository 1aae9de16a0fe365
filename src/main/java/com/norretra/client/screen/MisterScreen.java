/*
 * Draws the container screen for a machine whose block entity reports energy, water and whether
 * that water is fertilized. renderBg paints the wood panel, two slot frames and two gauges, then
 * the inventory backdrop; render adds the gauge tooltips and then the hovered item tooltip. Every
 * block entity read falls back to zero when the menu has no block entity.
 */
package com.norretra.client.screen;

import com.norretra.block.entity.MisterBlockEntity;
import com.norretra.menu.MisterMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Mister screen: machine panel with two slots, energy and water gauges, and the player inventory. */
public class MisterScreen extends AbstractContainerScreen<MisterMenu> {

    private static final int WOOD = 0xFF3A2A16;
    private static final int INK = 0xFF241A0E;

    /**
     * Width and height feed the base class's centring of leftPos and topPos in init, so they are
     * set here, before init runs.
     */
    public MisterScreen(MisterMenu menu, Inventory inventory, Component title) {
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
        int l = this.leftPos;
        int t = this.topPos;

        // Header.
        g.fill(l + 6, t + 16, l + 194, t + 90, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 89, 0xFF7A5A33, 0xFF5E4326);

        // Input and output slots.
        slot(g, l + 25, t + 47);
        slot(g, l + 55, t + 47);

        // Right gauges: energy, and water shown either as plain or as fertilized.
        MisterBlockEntity be = this.menu.getBlockEntity();
        MachineScreens.energyGauge(g, l + 176, t + 22, l + 176 + 10, t + 82,
                be != null ? be.getEnergyStored() : 0, 32000);
        int stored = be != null ? be.getWaterStored() : 0;
        // Stored water fills one half of the split gauge: 1500 units of fertilized water pass 0
        // plain and 1500 fertilized, while unfertilized water passes 1500 and 0, both against
        // 4000.
        boolean fertilized = be != null && be.isFertilizedWater();
        MachineScreens.waterFertilizedGauge(g, l + 158, t + 22, l + 158 + 10, t + 82,
                fertilized ? 0 : stored, fertilized ? stored : 0, 4000);

        // Player inventory + hotbar.
        g.fill(l + 14, t + 98, l + 186, t + 184, WOOD);
        g.fillGradient(l + 15, t + 99, l + 185, t + 183, 0xFFCDBB8C, 0xFFB6A272);
        // Rows sit at y 106, 124 and 142 with an 18 pixel pitch; the hotbar at 164 leaves a 4
        // pixel gap after the last row ends at 160.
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
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        MisterBlockEntity be = this.menu.getBlockEntity();
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 176, this.topPos + 22,
                this.leftPos + 176 + 10, this.topPos + 82, mouseX, mouseY,
                be != null ? be.getEnergyStored() : 0, 32000);
        // Both tooltip rectangles repeat the gauge rectangles in renderBg, so a moved gauge needs
        // both places updated; this tooltip reports total water stored whatever its fertilized
        // state.
        MachineScreens.fluidTooltip(g, this.font, this.leftPos + 158, this.topPos + 22,
                this.leftPos + 158 + 10, this.topPos + 82, mouseX, mouseY,
                be != null ? be.getWaterStored() : 0, 4000);
        // Drawn last so the hovered item's tooltip lies over the gauge tooltips.
        this.renderTooltip(g, mouseX, mouseY);
    }

    /**
     * x and y name the 16 pixel interior; the dark frame extends one pixel on each side, and a
     * translucent line darkens the top edge.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
