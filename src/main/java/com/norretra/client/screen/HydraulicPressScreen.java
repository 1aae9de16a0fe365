/*
 * Draws the hydraulic press's container screen on a 200x200 panel, with one press slot between two
 * ram columns, a PRESS button and a stage readout. Clicking the button runs onPress, which sends
 * button id 0 to the server only when the first slot holds at least 64 items. renderBg reads the
 * press stage from the menu on every frame and shows it as a percentage, then draws the player
 * inventory panel below.
 */
package com.norretra.client.screen;

import com.norretra.menu.HydraulicPressMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The hydraulic press: a frame with two ram columns, a single slot, a PRESS
 * button and the press-stage percentage.
 */
public class HydraulicPressScreen extends AbstractContainerScreen<HydraulicPressMenu> {

    private static final int FRAME    = 0xFF1A1A1A;
    private static final int FRAME_HI = 0xFF3A3A3A;
    private static final int GOLD     = 0xFFC9A227;
    private static final int GOLD_HI  = 0xFFE7C766;
    private static final int INK      = 0xFF241A0E;

    private class PressButton extends Button {
        /**
         * The click handler is passed in as a Runnable, so the button itself holds no press logic.
         */
        PressButton(int x, int y, int w, int h, Runnable onClick) {
            super(x, y, w, h, Component.empty(), b -> onClick.run(), DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float pt) {
            boolean hover = this.isHovered();
            g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, INK);
            g.fillGradient(getX(), getY(), getX() + width, getY() + height,
                    hover ? GOLD_HI : GOLD, hover ? 0xFFB8912E : GOLD);
            g.fill(getX(), getY(), getX() + width, getY() + 1, hover ? 0x55FFFFFF : 0x30FFFFFF);
            // The label is the same in every state, and only the fill colours change on hover.
            Component label = Component.translatable("container.norretra.hydraulic_press.press");
            int tw = HydraulicPressScreen.this.font.width(label);
            g.drawString(HydraulicPressScreen.this.font, label,
                    getX() + (width - tw) / 2, getY() + 3, INK, false);
        }
    }

    public HydraulicPressScreen(HydraulicPressMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX     = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 106;
        // The 52 px button at x 74 is centred on x 100, the middle of the 200 px panel.
        this.addRenderableWidget(new PressButton(this.leftPos + 74, this.topPos + 78, 52, 14, this::onPress));
    }

    /** Only asks the server to press when the first slot holds at least 64 items. */
    private void onPress() {
        // Reads the first slot from the client's copy of the menu, so this check uses what the
        // client currently sees.
        ItemStack pollen = this.menu.getSlot(0).getItem();
        // With fewer than 64 items the click does nothing and no packet is sent.
        if (pollen.getCount() < 64) return;
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // the press body
        g.fill(l + 6, t + 16, l + 194, t + 96, FRAME);
        g.fillGradient(l + 7, t + 17, l + 193, t + 95, 0xFF2A2A2A, 0xFF141414);
        // ram columns either side
        this.column(g, l + 60, t + 20, t + 92);
        this.column(g, l + 140, t + 20, t + 92);
        g.fill(l + 54, t + 24, l + 146, t + 30, FRAME_HI); // ram heads
        g.fill(l + 54, t + 62, l + 146, t + 68, FRAME_HI); // base plate

        // the slot between the ram heads and the base plate
        this.slot(g, l + 80, t + 40);

        // press-stage readout, 25% per stage
        int py = t + 96;
        g.fill(l + 60, py, l + 140, py + 12, INK);
        g.fillGradient(l + 61, py + 1, l + 139, py + 11, 0xFF6B5A38, 0xFF4E4026);
        // Each stage counts for 25 percent, so stage 3 shows "75%" and stage 4 shows "100%".
        int stage = this.menu.getPressStage();
        String pct = (stage * 25) + "%";
        // Centred on x 100 within the readout box, which spans x 60 to 140.
        g.drawCenteredString(this.font, pct, l + 100, py + 2, GOLD_HI);

        // inventory panel
        g.fill(l + 14, t + 110, l + 186, t + 196, FRAME);
        g.fillGradient(l + 15, t + 111, l + 185, t + 195, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) this.slot(g, l + 19 + col * 18, t + 118 + row * 18);
        for (int col = 0; col < 9; col++) this.slot(g, l + 19 + col * 18, t + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
    }

    /** A ram column: dark shaft with a lighter center rail. */
    private void column(GuiGraphics g, int cx, int top, int bottom) {
        // The shaft is 6 px wide, centred on cx, with a 2 px lighter rail down its middle.
        g.fill(cx - 3, top, cx + 3, bottom, FRAME);
        g.fill(cx - 1, top, cx + 1, bottom, FRAME_HI);
    }

    /**
     * Same well as in the other machine screens: an 18x18 ink border around a 16x16 gradient, with
     * a shaded top row.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
