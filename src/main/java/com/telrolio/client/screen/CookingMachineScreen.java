package com.telrolio.client.screen;

import com.telrolio.menu.CookingMachineMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Any timed machine (fryer, rice cooker, coffee machines, oven, dough mixer): the cook's input
 * boxes, a progress bar towards the output box, and the player's inventory, in flat fills like
 * the grill's screen.
 */
public class CookingMachineScreen extends AbstractContainerScreen<CookingMachineMenu> {

    private static final int PANEL = 0xFF2B2B2B;
    private static final int PANEL_HI = 0xFF3D3D3D;
    private static final int SLOT = 0xFF1A1A1A;
    private static final int BAR_BG = 0xFF141414;
    private static final int BAR_FILL = 0xFFE0A020;
    private static final int TEXT = 0xFFBBBBBB;
    /** The bar runs between the last input box and the output box, level with the slot middles. */
    private static final int BAR_X = CookingMachineMenu.INPUT_X + 18 + 4;
    private static final int BAR_W = CookingMachineMenu.OUTPUT_X - 4 - BAR_X;
    /**
     * With a 6-pixel bar, this spans SLOT_Y + 5 to SLOT_Y + 11, centred on the 16-pixel items at
     * SLOT_Y + 8.
     */
    private static final int BAR_Y = CookingMachineMenu.SLOT_Y + 5;
    private static final int BAR_H = 6;

    public CookingMachineScreen(CookingMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Just above the first inventory row.
        this.inventoryLabelY = CookingMachineMenu.INVENTORY_Y - 11;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        // The lighter panel stops 14 pixels above the inventory, so the inventory label at 11
        // above sits on the plain panel.
        g.fill(x + 4, y + 16, x + imageWidth - 4, y + CookingMachineMenu.INVENTORY_Y - 14, PANEL_HI);

        // One box per menu slot, one pixel up and left of the item, so each item sits in its box
        // whatever the number of inputs the machine has.
        for (Slot slot : menu.slots) {
            slot(g, x + slot.x - 1, y + slot.y - 1);
        }

        // Progress towards the output.
        g.fill(x + BAR_X, y + BAR_Y, x + BAR_X + BAR_W, y + BAR_Y + BAR_H, BAR_BG);
        int max = menu.maxProgress();
        // An idle machine reports 0, and this test also keeps the division below from dividing by
        // zero.
        if (max > 0) {
            // 60 of 120 ticks fills half the bar; the min keeps a late sync from overdrawing.
            int filled = BAR_W * Math.min(menu.progress(), max) / max;
            // Integer division rounds down, so the bar is full only once progress reaches max.
            g.fill(x + BAR_X, y + BAR_Y, x + BAR_X + filled, y + BAR_Y + BAR_H, BAR_FILL);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        int max = menu.maxProgress();
        // 30 of 120 ticks reads 25 %. Below 1 % it shows 0 %.
        String state = max > 0
                ? "Cuisson : " + 100 * Math.min(menu.progress(), max) / max + " %"
                : "En attente";
        // Centred under the bar.
        g.drawCenteredString(font, state, BAR_X + BAR_W / 2, CookingMachineMenu.SLOT_Y + 22, TEXT);
    }

    private static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render, so the hovered item's tooltip lies over the slots.
        renderTooltip(g, mouseX, mouseY);
    }
}
