/*
 * Draws the screen for a press machine and lets the player trigger it. init adds a custom button
 * whose click checks the first two menu slots on the client and, with a bag and at least two buds
 * present, sends button id 0 for this container to the server. renderBg paints the dark frame with
 * two columns, two heated plates, three slot frames and an arrow, a stage readout shown as a
 * percentage, and the inventory backdrop. render only adds the hovered item tooltip.
 */
package com.norretra.client.screen;

import com.norretra.menu.RosinPressMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Rosin press screen: metal frame with heated plates, bag/bud/jar slots, a
 * press stage readout and a press button.
 */
public class RosinPressScreen extends AbstractContainerScreen<RosinPressMenu> {

    private static final int FRAME = 0xFF1A1A1A;
    private static final int FRAME_HI = 0xFF3A3A3A;
    private static final int HOT = 0xFFB4552A;
    private static final int HOT_HI = 0xFFE08A4B;
    private static final int INK = 0xFF241A0E;

    public RosinPressScreen(RosinPressMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 106;
        // Added after super.init because that call computes leftPos and topPos, and the button's
        // position is taken from them.
        this.addRenderableWidget(new PressButton(this.leftPos + 74, this.topPos + 78, 52, 14, this::onPress));
    }

    private void onPress() {
        ItemStack bag = this.menu.getSlot(0).getItem();
        ItemStack flower = this.menu.getSlot(1).getItem();
        // Only ask the server to press with a bag and at least two buds loaded.
        if (bag.isEmpty() || flower.getCount() < 2) {
            return;
        }
        // Sends button id 0 for this container to the server; the client-side checks above only
        // decide whether the request is sent at all.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // Machine panel: the press frame.
        g.fill(l + 6, t + 16, l + 194, t + 96, FRAME);
        g.fillGradient(l + 7, t + 17, l + 193, t + 95, 0xFF2A2A2A, 0xFF141414);

        // Press columns and heated plates.
        column(g, l + 40, t + 20, t + 92);
        column(g, l + 160, t + 20, t + 92);
        g.fill(l + 34, t + 24, l + 166, t + 30, FRAME_HI);
        g.fillGradient(l + 35, t + 25, l + 165, t + 29, HOT_HI, HOT);
        g.fill(l + 34, t + 62, l + 166, t + 68, FRAME_HI);
        g.fillGradient(l + 35, t + 63, l + 165, t + 67, HOT, HOT_HI);

        // Bag, bud, jar.
        slot(g, l + 52, t + 40);
        slot(g, l + 80, t + 40);
        slot(g, l + 126, t + 40);
        // A horizontal line with a short vertical bar at its right end, drawn in the gap between
        // the bud slot and the jar slot.
        g.fill(l + 102, t + 47, l + 118, t + 49, HOT_HI);
        g.fill(l + 116, t + 45, l + 118, t + 51, HOT_HI);

        // Press stage bar + label.
        int py = t + 96;
        g.fill(l + 60, py, l + 140, py + 12, INK);
        g.fillGradient(l + 61, py + 1, l + 139, py + 11, 0xFF6B4A38, 0xFF4E3226);
        // The stage is multiplied before the string join, so stage 2 reads "50%" and stage 4 reads
        // "100%".
        g.drawCenteredString(this.font, this.menu.getPressStage() * 25 + "%", l + 100, py + 2, HOT_HI);

        // Player inventory + hotbar.
        g.fill(l + 14, t + 110, l + 186, t + 196, FRAME);
        g.fillGradient(l + 15, t + 111, l + 185, t + 195, 0xFFCDBB8C, 0xFFB6A272);
        // Rows at y 118, 136 and 154 and the hotbar at 176, 18 pixels apart horizontally from x
        // 19.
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
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
    }

    /**
     * cx is the column centre; top and bottom are absolute y values, not offsets.
     */
    private void column(GuiGraphics g, int cx, int top, int bottom) {
        g.fill(cx - 3, top, cx + 3, bottom, FRAME);
        g.fill(cx - 1, top, cx + 1, bottom, FRAME_HI);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    /** Press button, tinted like the machine rather than the vanilla default. */
    private class PressButton extends Button {
        /**
         * The message is empty because renderWidget draws its own translated label; the click
         * handler ignores the button argument and just runs the callback.
         */
        PressButton(int x, int y, int w, int h, Runnable onClick) {
            super(x, y, w, h, Component.empty(), button -> onClick.run(), DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Hover brightens the gradient and the top highlight line; the label is centred by
            // measuring its width, so a 30 pixel label in the 52 pixel button starts 11 pixels in.
            boolean hover = this.isHovered();
            g.fill(this.getX() - 1, this.getY() - 1, this.getX() + this.width + 1, this.getY() + this.height + 1, INK);
            g.fillGradient(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height,
                    hover ? HOT_HI : HOT, hover ? HOT : 0xFF8E3F1E);
            g.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + 1, hover ? 0x55FFFFFF : 0x30FFFFFF);
            Component label = Component.translatable("container.norretra.rosin_press.press");
            int tw = RosinPressScreen.this.font.width(label);
            g.drawString(RosinPressScreen.this.font, label, this.getX() + (this.width - tw) / 2, this.getY() + 3, INK, false);
        }
    }
}
