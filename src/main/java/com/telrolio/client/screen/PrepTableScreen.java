package com.telrolio.client.screen;

import com.telrolio.menu.PrepTableMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The prep table, laid out like a crafting table: the cook's 3×3 grid, an arrow, the dish box,
 * then the player's inventory. The dish comes from the server; the screen only shows it.
 */
public class PrepTableScreen extends AbstractContainerScreen<PrepTableMenu> {

    private static final int PANEL = 0xFF2B2B2B;
    private static final int PANEL_HI = 0xFF3D3D3D;
    private static final int SLOT = 0xFF1A1A1A;
    private static final int RESULT = 0xFF13343D;
    private static final int ARROW = 0xFF8A8A8A;
    private static final int READY = 0xFF5DBB63;
    private static final int TEXT = 0xFFBBBBBB;
    /** The arrow runs from the grid's right edge to the dish box, level with the middle row. */
    private static final int ARROW_X = PrepTableMenu.GRID_X + 3 * 18 + 6;
    /**
     * The head ends eight pixels before the dish item, three pixels short of the dish box's left
     * edge at RESULT_X - 5.
     */
    private static final int ARROW_END = PrepTableMenu.RESULT_X - 8;
    /**
     * The 4-pixel shaft spans RESULT_Y + 6 to RESULT_Y + 10, centred on the dish item at RESULT_Y
     * + 8.
     */
    private static final int ARROW_Y = PrepTableMenu.RESULT_Y + 6;

    public PrepTableScreen(PrepTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Just above the first inventory row, as on the machine screens.
        this.inventoryLabelY = PrepTableMenu.INVENTORY_Y - 11;
    }

    /**
     * This is true once the server has put a dish in the result slot; the screen does no matching
     * of its own.
     */
    private boolean dishReady() {
        return menu.getSlot(PrepTableMenu.RESULT_SLOT).hasItem();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        g.fill(x + 4, y + 14, x + imageWidth - 4, y + PrepTableMenu.INVENTORY_Y - 14, PANEL_HI);

        // The 3×3 grid; boxes start one pixel up and left of each item.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                slot(g, x + PrepTableMenu.GRID_X - 1 + col * 18, y + PrepTableMenu.GRID_Y - 1 + row * 18);
            }
        }

        // The arrow: a shaft and a head, green once the grid makes a dish.
        int colour = dishReady() ? READY : ARROW;
        g.fill(x + ARROW_X, y + ARROW_Y, x + ARROW_END - 4, y + ARROW_Y + 4, colour);
        // The head columns are 10, 8, 6 and 4 pixels tall, all centred on ARROW_Y + 2, the middle
        // of the shaft.
        for (int i = 0; i < 4; i++) {
            // Each column of the head is two pixels shorter at both ends.
            g.fill(x + ARROW_END - 4 + i, y + ARROW_Y - 3 + i, x + ARROW_END - 3 + i, y + ARROW_Y + 7 - i, colour);
        }

        // The dish box is larger, as on a crafting table.
        int rx = x + PrepTableMenu.RESULT_X - 5;
        int ry = y + PrepTableMenu.RESULT_Y - 5;
        // 26 is the item's 16 pixels with a 5-pixel margin on each side.
        g.fill(rx, ry, rx + 26, ry + 26, RESULT);

        // The player's inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, x + 7 + col * 18, y + PrepTableMenu.INVENTORY_Y - 1 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar boxes sit 58 pixels below the first row's boxes: three rows of 18 and a
            // 4-pixel gap.
            slot(g, x + 7 + col * 18, y + PrepTableMenu.INVENTORY_Y + 57);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        // Under the dish box: what the grid gives, or that it gives nothing yet.
        String state = dishReady() ? "Plat prêt" : "Rien à assembler";
        // RESULT_X + 8 is the middle of the 16-pixel item. RESULT_Y + 26 is five pixels below the
        // dish box, which ends at RESULT_Y + 21.
        g.drawCenteredString(font, state, PrepTableMenu.RESULT_X + 8, PrepTableMenu.RESULT_Y + 26, TEXT);
    }

    private static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }
}
