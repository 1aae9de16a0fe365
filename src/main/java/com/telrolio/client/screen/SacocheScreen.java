/*
 * Draws the satchel's container screen from flat colour fills rather than a texture: a dark panel,
 * a leather band behind the bag row, and an 18-pixel box behind each slot. Every box position is
 * worked out from SacocheMenu's BAG_Y, INVENTORY_Y and SLOTS, so the drawing follows the menu's
 * layout constants. Tooltips are drawn last, over everything else.
 */
package com.telrolio.client.screen;

import com.telrolio.menu.SacocheMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The open satchel: one row of bag boxes, then the player's inventory, in flat fills.
 */
public class SacocheScreen extends AbstractContainerScreen<SacocheMenu> {

    private static final int PANEL = 0xFF2B2B2B;
    private static final int BAG = 0xFF4A3423;
    private static final int SLOT = 0xFF1A1A1A;

    public SacocheScreen(SacocheMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // The hotbar is the last row, 58 below the inventory's first; 8 pixels of margin below.
        this.imageHeight = SacocheMenu.INVENTORY_Y + 58 + 18 + 6;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // The inventory label sits 11 pixels above the first inventory row.
        this.inventoryLabelY = SacocheMenu.INVENTORY_Y - 11;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // The panel is filled first so that the band and boxes paint over it.
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);

        // The bag's row on a leather band.
        g.fill(x + 4, y + SacocheMenu.BAG_Y - 3, x + imageWidth - 4, y + SacocheMenu.BAG_Y + 19, BAG);
        // There is one box per bag slot, 18 pixels apart; for example, column 2 starts at x + 43.
        for (int col = 0; col < SacocheMenu.SLOTS; col++) {
            slot(g, x + 7 + col * 18, y + SacocheMenu.BAG_Y - 1);
        }

        // The player's inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, x + 7 + col * 18, y + SacocheMenu.INVENTORY_Y - 1 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar boxes start 58 below the first row's boxes at INVENTORY_Y - 1. The third
            // row ends at INVENTORY_Y + 53, which leaves a 4-pixel gap.
            slot(g, x + 7 + col * 18, y + SacocheMenu.INVENTORY_Y + 57);
        }
    }

    /**
     * Fills an 18-by-18 dark box whose top-left corner is (x, y).
     */
    private static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // This comes after super.render so that the hovered stack's tooltip lies on top.
        renderTooltip(g, mouseX, mouseY);
    }
}
