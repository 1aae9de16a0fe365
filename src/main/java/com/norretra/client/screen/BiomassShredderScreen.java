package com.norretra.client.screen;

import com.norretra.menu.BiomassShredderMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Biomass Shredder GUI: input slot, output slot, progress arrow and energy
 *  bar on a dark panel above the player inventory. */
public class BiomassShredderScreen
        extends AbstractContainerScreen<BiomassShredderMenu> {

    private static final int FRAME = 0xFF1A1A1A, GREEN = 0xFF5A8A3C,
            GREEN_HI = 0xFF7FBA5C, INK = 0xFF1A2410;

    public BiomassShredderScreen(BiomassShredderMenu menu,
                                 Inventory inv, Component title) {
        super(menu, inv, title);
        // Uses the same 200x200 frame and panel positions as the Biogas Scrubber screen.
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
        int l = this.leftPos, t = this.topPos;
        // upper panel (title + machine slots)
        g.fill(l + 6, t + 16, l + 152, t + 96, FRAME);
        g.fillGradient(l + 7, t + 17, l + 151, t + 95, 0xFF2A2A2A, 0xFF141414);

        // input slot (left) and output slot (right)
        slot(g, l + 62, t + 20);
        slot(g, l + 98, t + 58);

        // progress arrow between the slots
        int ax = l + 68, ay = t + 40;
        // The arrow box is 14 wide and 24 tall; the fill grows from the left inside a one-pixel
        // border.
        g.fill(ax, ay, ax + 14, ay + 24, INK);
        float progress = menu.getProgressFraction();
        // Progress is rounded to whole pixels, so 0.5 gives 7. Fills of 0 or 1 pixel draw nothing,
        // because the inner fill starts at ax + 1.
        int filled = Math.round(14 * progress);
        if (filled > 0) {
            g.fillGradient(ax + 1, ay + 1, ax + filled, ay + 23, GREEN_HI, GREEN);
        }

        // energy bar
        MachineScreens.energyGauge(g, l + 132, t + 22, l + 132 + 10, t + 92,
                menu.getEnergyStored(), 32000);

        // player inventory panel
        g.fill(l + 6, t + 110, l + 194, t + 196, FRAME);
        g.fillGradient(l + 7, t + 111, l + 193, t + 195, 0xFF8CA26E, 0xFF6E8752);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                slot(g, l + 19 + col * 18, t + 118 + row * 18);
        for (int col = 0; col < 9; col++)
            slot(g, l + 19 + col * 18, t + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE6F0DC, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The hover area must match the gauge rectangle drawn in renderBg, and the capacity of
        // 32000 must stay the same in both calls.
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 132, this.topPos + 22,
                this.leftPos + 132 + 10, this.topPos + 92, mouseX, mouseY,
                menu.getEnergyStored(), 32000);
        // The vanilla slot tooltip is drawn last so it appears over the energy tooltip.
        this.renderTooltip(g, mouseX, mouseY);
    }

    /** Slot: 16x16 icon area framed by a dark ring. */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9AA285, 0xFF7E866B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
