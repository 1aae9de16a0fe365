/*
 * Shows the stock list read from the LarderMenu at construction, with one button per entry
 * labelled by its stockLabel and the entry's serving item drawn to its left. Clicking a button
 * sends a TakeIngredientPayload with that entry's stockId to the server and leaves the screen open
 * for more takes. Panel height grows with the number of entries. rowY gives buttons and icons the
 * same vertical positions so they line up.
 */
package com.telrolio.client.screen;

import com.telrolio.kitchen.StockItem;
import com.telrolio.menu.LarderMenu;
import com.telrolio.network.TakeIngredientPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Lists the larder's stock; clicking a row asks the server for that item.
 *
 * <p>Each row shows the item itself next to a button with its name.</p>
 */
public class LarderScreen extends AbstractContainerScreen<LarderMenu> {

    private static final int PANEL = 0xFF1E2A32;
    private static final int PANEL_HI = 0xFF2C3E4A;
    private static final int ROW_HEIGHT = 24;
    private static final int ROW_GAP = 4;
    private static final int ICON_X = 12;
    private static final int BUTTON_X = 34;

    /**
     * Read by the constructor for sizing, by init for the buttons and by renderBg for the icons.
     */
    private final List<StockItem> stock;

    public LarderScreen(LarderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.stock = menu.stock();
        this.imageWidth = 180;
        // 40 px of header and padding plus 28 px per row, with at least one row: 3 entries give 40
        // + 3 * 28 = 124, and an empty stock still gets 68.
        this.imageHeight = 40 + Math.max(1, stock.size()) * (ROW_HEIGHT + ROW_GAP);
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 8;
        // MIN_VALUE pushes the inherited inventory label far off the panel so it never shows.
        this.inventoryLabelY = Integer.MIN_VALUE; // no inventory on this screen
        for (int i = 0; i < stock.size(); i++) {
            StockItem entry = stock.get(i);
            // Each lambda captures its own entry, so a button always requests the item it is
            // labelled with.
            addRenderableWidget(Button.builder(Component.literal(entry.stockLabel()),
                            b -> PacketDistributor.sendToServer(new TakeIngredientPayload(entry.stockId())))
                    .pos(this.leftPos + BUTTON_X, rowY(i))
                    .size(this.imageWidth - BUTTON_X - 10, ROW_HEIGHT)
                    .build());
        }
    }

    private int rowY(int index) {
        // Rows start 26 px down, just under the title, and are 28 px apart: row 2 sits at topPos +
        // 82.
        return this.topPos + 26 + index * (ROW_HEIGHT + ROW_GAP);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, PANEL);
        // The lighter inner panel starts at y 20, below the title, inset one pixel so the outer
        // colour shows as an outline.
        g.fill(this.leftPos + 1, this.topPos + 20, this.leftPos + this.imageWidth - 1,
                this.topPos + this.imageHeight - 1, PANEL_HI);
        // The item itself beside each row
        for (int i = 0; i < stock.size(); i++) {
            // The 16 px item is dropped 4 px to centre it in the 24 px row.
            g.renderItem(stock.get(i).serving(), this.leftPos + ICON_X, rowY(i) + 4);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }
}
