/*
 * Draws the screen for a machine with an energy store, a progress value and an item in slot 0 that
 * carries data components. renderBg paints the wood panel with three slot frames, the energy gauge
 * and a horizontal progress bar, then two text strips through readouts, then the inventory
 * backdrop. The filter strip reads slot 0 from the menu each frame and the state strip reads the
 * menu's active flag; render adds the energy tooltip and then the hovered item tooltip.
 */
package com.norretra.client.screen;

import com.norretra.menu.PolinatorMenu;
import com.norretra.registry.ModDataComponents;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Polinator screen: machine panel with input slots, an output slot, a progress
 * bar and an energy gauge, two readout strips (filter and state) below it, and
 * the player inventory.
 */
public class PolinatorScreen extends AbstractContainerScreen<PolinatorMenu> {

    private static final int WOOD = 0xFF3A2A16;
    private static final int INK = 0xFF241A0E;
    private static final int AMBER = 0xFFB86A1E;
    private static final int AMBER_HI = 0xFFE79A3A;
    private static final int GOLD_HI = 0xFFE7C766;

    public PolinatorScreen(PolinatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 210;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 119;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // Main panel with its slots.
        g.fill(l + 6, t + 16, l + 194, t + 100, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 99, 0xFF7A5A33, 0xFF5E4326);

        slot(g, l + 25, t + 59);
        slot(g, l + 25, t + 79);
        slot(g, l + 159, t + 69);

        MachineScreens.energyGauge(g, l + 176, t + 22, l + 176 + 10, t + 92,
                this.menu.getEnergyStored(), 50000);

        // Progress bar with an arrow tip.
        int barX0 = l + 62, barX1 = l + 146, barY = t + 50;
        g.fill(barX0 - 1, barY - 1, barX1 + 1, barY + 9, INK);
        g.fillGradient(barX0, barY, barX1, barY + 8, 0xFF4A3A1E, 0xFF2E2412);
        float frac = this.menu.getProgressFraction();
        // The bar is 84 pixels wide, so a fraction of 0.25 fills round(84 × 0.25) = 21 pixels; the
        // guard skips the gradient while nothing has filled.
        int fillX = barX0 + Math.round((barX1 - barX0) * frac);
        if (fillX > barX0) {
            g.fillGradient(barX0, barY, fillX, barY + 8, AMBER_HI, AMBER);
        }
        // The arrow glyph starts at x 146, where the filled part ends once the fraction reaches 1.
        g.drawString(this.font, "▶", l + 146, t + 49, AMBER_HI, false);

        // Readout strips: filter (left) and state (right).
        readouts(g, l, t);

        // Player inventory + hotbar.
        g.fill(l + 14, t + 116, l + 186, t + 204, WOOD);
        g.fillGradient(l + 15, t + 117, l + 185, t + 203, 0xFFCDBB8C, 0xFFB6A272);
        // Rows at y 124, 142 and 160 and the hotbar at 182, all with an 18 pixel column pitch from
        // x 19.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, l + 19 + col * 18, t + 124 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, l + 19 + col * 18, t + 182);
        }
    }

    /**
     * Two equal 87 pixel strips side by side at y 103, each with a one pixel dark border; the text
     * x positions 53 and 146 sit at the strips' midpoints.
     */
    private void readouts(GuiGraphics g, int l, int t) {
        int readoutY = t + 103;
        g.fill(l + 10, readoutY, l + 97, readoutY + 14, INK);
        g.fillGradient(l + 11, readoutY + 1, l + 96, readoutY + 13, 0xFF6B5A38, 0xFF4E4026);

        g.fill(l + 103, readoutY, l + 190, readoutY + 14, INK);
        g.fillGradient(l + 104, readoutY + 1, l + 189, readoutY + 13, 0xFF6B5A38, 0xFF4E4026);

        ItemStack screen = this.menu.getSlot(0).getItem();
        String filterText;
        // An empty slot 0 shows a fixed message; otherwise each component is optional: micron 25
        // with 3 uses reads "25µm (3)", a missing micron becomes "?", and missing uses drops the
        // bracketed part.
        if (screen.isEmpty()) {
            filterText = "No filter";
        } else {
            Integer micron = screen.get(ModDataComponents.MICRON.get());
            Integer uses = screen.get(ModDataComponents.SCREEN_USES.get());
            filterText = (micron == null ? "?" : micron + "µm") + (uses == null ? "" : " (" + uses + ")");
        }
        g.drawCenteredString(this.font, filterText, l + 53, readoutY + 3, GOLD_HI);
        // The state text follows only the menu's active flag; the progress fraction is not
        // consulted here.
        g.drawCenteredString(this.font, this.menu.isActive() ? "Spinning" : "Idle",
                l + 146, readoutY + 3, GOLD_HI);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Same rectangle and 50000 capacity as the energy gauge in renderBg; keep the two matched.
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 176, this.topPos + 22,
                this.leftPos + 176 + 10, this.topPos + 92, mouseX, mouseY,
                this.menu.getEnergyStored(), 50000);
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
