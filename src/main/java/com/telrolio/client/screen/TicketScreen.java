/*
 * Shows a travel-ticket menu as a column of buttons, one per destination in the menu's list, with
 * the panel sized to their count. A press sends the destination's list position through the
 * standard container button-click path. The labels show the title and one of two hints, chosen by
 * the menu's isImmediate flag.
 */
package com.telrolio.client.screen;

import com.telrolio.menu.TicketMenu;
import com.telrolio.server.Travel;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class TicketScreen extends AbstractContainerScreen<TicketMenu> {
    private static final int WIDTH = 176, CHROME = 48, ROW = 20;
    private static final int PANEL = 0xFF2B2B2B, STRIP = 0xFF13343D, TEXT = 0xFFE0E0E0, HINT = 0xFF9A9A9A;

    /**
     * Inside this class, this field hides the screen's own height, so height here means the panel
     * height.
     */
    private final int height;

    public TicketScreen(TicketMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // 48 pixels of frame plus 20 per destination, never fewer than one row; e.g. 3
        // destinations give 48 + 60 = 108.
        this.height = CHROME + Math.max(1, menu.offered().size()) * ROW;
        this.imageWidth = WIDTH;
        this.imageHeight = height;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 7;
        List<Travel.Destination> offered = menu.offered();
        // Buttons start at y 24 and step by 20; with 3 destinations the last ends at 24 + 40 + 18
        // = 82, above the hint line at 108 - 12 = 96.
        for (int i = 0; i < offered.size(); i++)
            destination(offered.get(i).label(), i, 24 + i * ROW);
    }

    /** Chaque pression renvoie l'indice de la destination choisie. */
    private void destination(Component label, int button, int y) {
        addRenderableWidget(Button.builder(label, b -> {
            // Skipped when there is no client or game mode; the number sent is the position in
            // offered(), so the menu must read button ids in that same order.
            if (minecraft != null && minecraft.gameMode != null)
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        }).pos(leftPos + 12, topPos + y).size(WIDTH - 24, 18).build());
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + WIDTH, topPos + height, PANEL);
        // The strip runs from 18 to 22 pixels above the bottom, behind the buttons, leaving the
        // last rows for the hint.
        g.fill(leftPos + 4, topPos + 18, leftPos + WIDTH - 4, topPos + height - 22, STRIP);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, TEXT, false);
        g.drawString(font, Component.translatable(menu.isImmediate()
                ? "screen.telrolio.ticket.hint_card" : "screen.telrolio.ticket.hint_borne"),
                8, height - 12, HINT, false);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        renderTooltip(g, mx, my);
    }
}
