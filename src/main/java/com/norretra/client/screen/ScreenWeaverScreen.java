/*
 * Draws the screen weaver's container interface entirely from filled rectangles and gradients,
 * with no texture. renderBg paints the loom frame, a cloth panel with a weave grid, a 7×5 slot
 * grid whose middle cell gets a gold ring, a connector to the output slot, and the player
 * inventory. render lets the base class draw items and labels, then writes the output's micron
 * rating on top and the tooltip last.
 */
package com.norretra.client.screen;

import com.norretra.menu.ScreenWeaverMenu;
import com.norretra.registry.ModDataComponents;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Code-drawn screen for the screen weaver: a wooden loom frame around a cloth
 * panel holding a 7×5 slot grid with a gilded centre slot, plus an output slot
 * that shows the woven screen's micron rating.
 */
public class ScreenWeaverScreen extends AbstractContainerScreen<ScreenWeaverMenu> {

    private static final int WOOD       = 0xFF2A1C0E;
    private static final int WOOD_HI    = 0xFF6E4A24;
    private static final int GOLD       = 0xFFB8912E;
    private static final int GOLD_HI    = 0xFFE7C766;
    private static final int CLOTH_TOP  = 0xFF6E8B4A;
    private static final int CLOTH_BOT  = 0xFF4E6434;
    private static final int INK        = 0xFF2A2013;

    public ScreenWeaverScreen(ScreenWeaverMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Set before the base init runs, which centres leftPos and topPos from these sizes; every
        // drawing offset below assumes this 200×210 box.
        this.imageWidth = 200;
        this.imageHeight = 210;
    }

    @Override
    protected void init() {
        super.init();
        // Label coordinates are relative to the container's top-left corner, because the base
        // class draws labels with the pose translated by leftPos and topPos.
        this.titleLabelX = 12;
        this.titleLabelY = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 112;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;

        // Loom frame — a wooden rectangle the cloth is stretched in.
        graphics.fill(left + 6, top + 16, left + 194, top + 116, WOOD);
        // Inset by one pixel on each side so the darker WOOD fill stays visible as a 1-pixel
        // outline.
        graphics.fill(left + 7, top + 17, left + 193, top + 115, WOOD_HI);

        // Cloth panel across the top: gradient fill + a fine horizontal/vertical weave grid.
        graphics.fillGradient(left + 9, top + 19, left + 191, top + 113, CLOTH_TOP, CLOTH_BOT);
        // Translucent lines every 4 pixels give the weave: horizontal ones darken and vertical
        // ones lighten, and their low alpha lets the gradient show through.
        for (int y = top + 19; y < top + 113; y += 4) {
            graphics.fill(left + 9, y, left + 191, y + 1, 0x14000000);
        }
        for (int x = left + 9; x < left + 191; x += 4) {
            graphics.fill(x, top + 19, x + 1, top + 113, 0x10FFFFFF);
        }

        // Slot grid: 7×5. The centre slot (index 17) is gilded.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 7; col++) {
                // Row-major index: the middle cell is row 2, column 3, so 2 × 7 + 3 = 17, drawn at
                // left+66, top+58 on the 18-pixel pitch.
                int index = row * 7 + col;
                int sx = left + 12 + col * 18;
                int sy = top + 22 + row * 18;
                if (index == 17) {
                    centreSlot(graphics, sx, sy);
                } else {
                    slot(graphics, sx, sy);
                }
            }
        }
        // Connector from the grid to the output slot.
        graphics.fill(left + 146, top + 61, left + 162, top + 65, WOOD);
        graphics.fill(left + 158, top + 57, left + 162, top + 69, WOOD);
        graphics.fill(left + 160, top + 59, left + 166, top + 67, WOOD_HI);
        // The output slot spans left+168 to left+184, so its centre is left+176, the x that render
        // uses for the rating label.
        slot(graphics, left + 168, top + 58);

        // Player inventory frame.
        graphics.fill(left + 14, top + 116, left + 186, top + 202, WOOD);
        graphics.fillGradient(left + 15, top + 117, left + 185, top + 201, 0xFFCDBB8C, 0xFFB6A272);
        // Three rows of nine at top+122, +140 and +158; the hotbar row at top+180 sits 4 pixels
        // below where a fourth row would fall.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(graphics, left + 19 + col * 18, top + 122 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(graphics, left + 19 + col * 18, top + 180);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base render draws this background, the slot items and the labels, so the text drawn
        // after it lands on top.
        super.render(graphics, mouseX, mouseY, partialTick);

        // Show the woven screen's micron rating below the output slot, or "?" when empty.
        ItemStack result = this.menu.getSlot(35).getItem();
        int screenX = this.leftPos + 176;
        if (!result.isEmpty()) {
            // A stack without the MICRON component draws no label; a value of 40 reads "40µm".
            Integer micron = result.get(ModDataComponents.MICRON.get());
            if (micron != null) {
                String label = micron + "µm";
                graphics.drawCenteredString(this.font, label, screenX, this.topPos + 78, GOLD_HI);
            }
        } else {
            graphics.drawCenteredString(this.font, "?", screenX, this.topPos + 62, 0xFF553311);
        }

        // Drawn last so a hovered tooltip covers the rating text.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The final false turns off the drop shadow.
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE9D8B0, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                INK, false);
    }

    private void slot(GuiGraphics graphics, int x, int y) {
        // Draws an 18×18 dark border, then the 16×16 slot face, then a translucent 1-pixel shade
        // along the top edge.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, INK);
        graphics.fillGradient(x, y, x + 16, y + 16, 0xFF5E7A3E, 0xFF465C30);
        graphics.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    private void centreSlot(GuiGraphics graphics, int x, int y) {
        // These are the same layers as slot plus a 1-pixel gold ring, which makes the cell 20×20.
        // The µ glyph is part of the background, so any item in the slot is drawn over it.
        graphics.fill(x - 2, y - 2, x + 18, y + 18, GOLD);
        graphics.fill(x - 1, y - 1, x + 17, y + 17, INK);
        graphics.fillGradient(x, y, x + 16, y + 16, 0xFF6B5A2E, 0xFF4E4020);
        graphics.fill(x, y, x + 16, y + 1, 0x33FFFFFF);
        graphics.drawString(this.font, "µ", x + 5, y + 4, GOLD_HI, false);
    }
}
