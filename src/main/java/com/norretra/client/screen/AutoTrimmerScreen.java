/*
 * Draws the Auto-Trimmer container screen from fills and gradients. Progress and ambient
 * temperature come from the menu; stored energy and the input stack come from the menu's block
 * entity, which may be null. renderBg draws the work panel, slot frames, energy gauge, progress
 * bar and temperature readout, then the inventory grid. render adds the energy tooltip and then
 * the item tooltip.
 */
package com.norretra.client.screen;

import com.norretra.NorreTra;
import com.norretra.block.entity.AutoTrimmerBlockEntity;
import com.norretra.menu.AutoTrimmerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;

/**
 * Auto-Trimmer — input and output slots joined by a horizontal progress bar, an energy gauge on the
 * right and an ambient temperature readout below the bar.
 */
public class AutoTrimmerScreen extends AbstractContainerScreen<AutoTrimmerMenu> {
    private static final int WOOD = 0xFF3A2A16;
    private static final int INK = 0xFF241A0E;
    private static final int GOLD_HI = 0xFFE0C766;
    private static final int HOT = 0xFFE0603A;
    private static final int COLD = 0xFF7FD4F0;
    private static final int BLADE = 0xFF9EE07F;
    private static final int BLADE_DIM = 0xFF3E6B32;

    private static final int GAUGE_X = 176;
    private static final int GAUGE_Y = 22;
    private static final int GAUGE_W = 10;
    private static final int GAUGE_H = 60;

    public AutoTrimmerScreen(AutoTrimmerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 200;
        imageHeight = 198;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        inventoryLabelX = 19;
        // X of 19 lines the label up with the first inventory slot column.
        inventoryLabelY = 96;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = leftPos;
        int t = topPos;

        // --- work area --------------------------------------------------------------------------------------
        g.fill(l + 6, t + 16, l + 194, t + 90, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 89, 0xFF7A5A33, 0xFF5E4326);
        slot(g, l + 44, t + 47);
        slot(g, l + 116, t + 47);

        AutoTrimmerBlockEntity be = menu.getBlockEntity();
        // With no block entity the gauge shows 0 out of 32000. render repeats this rectangle,
        // capacity and fallback for the tooltip, so keep them in step.
        MachineScreens.energyGauge(g, l + 176, t + 22, l + 176 + 10, t + 22 + 60, be != null ? be.getEnergyStored() : 0, 32000);

        // Horizontal progress bar, filling left to right.
        int barX = l + 68;
        int barY = t + 52;
        // The 44-pixel track sits between the input slot (ending at l+60) and the output slot
        // (starting at l+116).
        int barW = 44;
        float frac = menu.getProgressFraction();
        g.fill(barX - 1, barY - 1, barX + barW + 1, barY + 7, INK);
        g.fill(barX, barY, barX + barW, barY + 6, BLADE_DIM);
        // The fill width is the rounded share of 44 pixels. A fraction of 0.25 gives 11 pixels,
        // drawn over the dim track.
        if (frac > 0f) g.fillGradient(barX, barY, barX + Math.round(barW * frac), barY + 6, BLADE, BLADE_DIM);

        // Called after the bar so the readout box is drawn below it, inside the work panel.
        temperatureReadout(g, l, t, be);

        // --- player inventory ------------------------------------------------------------------------------
        g.fill(l + 14, t + 98, l + 186, t + 184, WOOD);
        g.fillGradient(l + 15, t + 99, l + 185, t + 183, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++) {
            // The main rows start at t+106. The hotbar at t+164 sits four pixels past where a
            // fourth row would begin (106 + 3 × 18 = 160).
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 106 + row * 18);
        }
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 164);
    }

    /** Ambient temperature readout below the progress bar; a fresh frozen plant in the input needs it at or below 0°C. */
    private void temperatureReadout(GuiGraphics g, int l, int t, AutoTrimmerBlockEntity be) {
        int y = t + 68;
        g.fill(l + 26, y, l + 113, y + 14, INK);
        g.fillGradient(l + 27, y + 1, l + 112, y + 13, 0xFF6B5A38, 0xFF4E4026);

        int temp = menu.getAmbientTemperature();
        // Freezing is required only when input slot 0 holds the fresh frozen plant item. With no
        // block entity it is never required, so no warning can appear.
        boolean needsFreezing = be != null && be.getItemHandler().getStackInSlot(0).is(NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get());
        boolean tooWarm = needsFreezing && temp > 0;

        // The warning case wins over the range colours. At 2°C with the frozen plant loaded the
        // colour is HOT; without the plant it is GOLD_HI. At -5 or colder it is COLD, and at 30 or
        // warmer it is HOT.
        int tempColor = tooWarm ? HOT
                : temp <= -5 ? COLD
                : temp >= 30 ? HOT : GOLD_HI;
        // Centred at l+69, the middle of the box that spans l+26 to l+113.
        g.drawCenteredString(font, temp + "°C", l + 69, y + 3, tempColor);
        if (tooWarm) {
            // The warning line falls at t+85, just inside the work panel, which ends at t+89.
            g.drawString(font, Component.translatable("container.norretra.auto_trimmer.too_warm"),
                    l + 26, y + 17, HOT, false);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, this.title, titleLabelX, titleLabelY, 0xFFF3E6C0, false);
        g.drawString(font, this.playerInventoryTitle, inventoryLabelX, inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        AutoTrimmerBlockEntity be = menu.getBlockEntity();
        // This tooltip must use the same rectangle, capacity and null fallback as the gauge in
        // renderBg.
        MachineScreens.energyTooltip(g, font, leftPos + 176, topPos + 22, leftPos + 176 + 10, topPos + 22 + 60, mouseX, mouseY, be != null ? be.getEnergyStored() : 0, 32000);
        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Same frame as elsewhere: an 18×18 INK border, a 16×16 gradient face and a translucent dark
     * top line.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
