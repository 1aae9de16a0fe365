package com.telrolio.client.screen;

import com.telrolio.menu.SearchMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * A search (fouille): the suspect's name and a read-only copy of what they carry, as the
 * inventory screen lays it out (main rows, hotbar, then armour and offhand). The officer's own
 * inventory is not shown, so nothing can be moved in or out.
 */
public class SearchScreen extends AbstractContainerScreen<SearchMenu> {

    /**
     * Colours are ARGB; the leading FF keeps each fill and text colour opaque.
     */
    private static final int PANEL = 0xFF2B2B2B;
    private static final int PANEL_HI = 0xFF3D3D3D;
    private static final int SLOT = 0xFF1A1A1A;
    private static final int NAME = 0xFFE0A020;
    private static final int LABEL = 0xFF9A9A9A;

    public SearchScreen(SearchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // The worn row is the last; 8 pixels of margin below it.
        this.imageHeight = SearchMenu.WORN_Y + 18 + 8;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // No inventory of the officer's here, so its label is moved out of sight.
        this.inventoryLabelY = Integer.MIN_VALUE;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        // A lighter inner panel, 4 in from each side, from 4 pixels above the grid to 4 short of
        // the bottom.
        g.fill(x + 4, y + SearchMenu.GRID_Y - 4, x + imageWidth - 4, y + imageHeight - 4, PANEL_HI);

        // The main rows (inventory 9 to 35), the hotbar, then the armour and offhand.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, x + SearchMenu.GRID_X - 1 + col * 18, y + SearchMenu.GRID_Y - 1 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, x + SearchMenu.GRID_X - 1 + col * 18, y + SearchMenu.HOTBAR_Y - 1);
        }
        // Slots past the 36 main and hotbar ones are worn: four armour pieces and the offhand make
        // five boxes.
        for (int i = 0; i < SearchMenu.SIZE - 36; i++) {
            slot(g, x + SearchMenu.GRID_X - 1 + i * 18, y + SearchMenu.WORN_Y - 1);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Draws the title; the inventory label is drawn too, but at Integer.MIN_VALUE it falls off
        // screen.
        super.renderLabels(g, mouseX, mouseY);
        // The suspect's name, right-aligned on the title line.
        String name = menu.name();
        // Right edge 8 pixels in: a 40-pixel name starts at 176 - 8 - 40 = 128.
        g.drawString(font, name, imageWidth - 8 - font.width(name), titleLabelY, NAME, false);
        // The worn row's label, right of its five boxes.
        g.drawString(font, "Tenue", SearchMenu.GRID_X + (SearchMenu.SIZE - 36) * 18 + 6,
                SearchMenu.WORN_Y + 5, LABEL, false);
    }

    private static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // After super.render, so the hovered item's tooltip lies over every box.
        renderTooltip(g, mouseX, mouseY);
    }
}
