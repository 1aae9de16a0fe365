/*
 * Client view of a KebabSpitMenu: a 176 by 166 panel with two slot wells, a cut progress bar, a
 * remaining-uses line and the player inventory grid. It reads usesLeft, cutProgress and cutTicks
 * from the menu on every tick and frame. The Cut button does no work itself; it sends button id 0
 * for this container through the game mode, for the menu's button handling. containerTick enables
 * or disables that button from the same menu values, keeping it in step with the synced state.
 */
package com.telrolio.client.screen;

import com.telrolio.menu.KebabSpitMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen of the spit: two slots with a Cut button between them, a cut
 * progress bar, the remaining uses, and the player's inventory at the bottom.
 */
public class KebabSpitScreen extends AbstractContainerScreen<KebabSpitMenu> {

    private static final int PANEL = 0xFF2B2B2B;
    private static final int PANEL_HI = 0xFF3D3D3D;
    private static final int SLOT = 0xFF1A1A1A;
    private static final int BAR_BG = 0xFF1A1A1A;
    private static final int BAR_FILL = 0xFFC0392B;
    /**
     * Bar offsets from the panel's top-left corner, placing it between the slot wells at x 43 and
     * 115.
     */
    private static final int BAR_X = 68;
    private static final int BAR_Y = 38;
    private static final int BAR_W = 40;
    private static final int BAR_H = 10;
    /**
     * Uses count at or below which the uses line turns red.
     */
    private static final int LOW = 5;
    /**
     * Kept as a field so containerTick can toggle it; assigned in init.
     */
    private Button cut;

    public KebabSpitScreen(KebabSpitMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // 166 - 94 = 72 puts the inventory label just above the grid that starts at y 83.
        this.inventoryLabelY = this.imageHeight - 94;
        // The Cut button between the two slots
        this.cut = addRenderableWidget(Button.builder(Component.translatable("gui.telrolio.cut"), b -> {
            // Without a client or game mode the click does nothing.
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
            }
        }).pos(this.leftPos + 60, this.topPos + 56).size(56, 18).build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Cutting needs uses left and no cut already in progress
        this.cut.active = this.menu.usesLeft() > 0 && this.menu.cutProgress() == 0;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;
        g.fill(l, t, l + this.imageWidth, t + this.imageHeight, PANEL);
        // Lighter band behind the spit slots
        g.fill(l + 4, t + 16, l + this.imageWidth - 4, t + 76, PANEL_HI);
        // The spit slots, recessed
        slot(g, l + 43, t + 34);
        slot(g, l + 115, t + 34);
        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Three rows of nine 18 px wells from y 83, then the hotbar row at 141, leaving a
                // 4 px gap after the third row ends at 137.
                slot(g, l + 7 + col * 18, t + 83 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, l + 7 + col * 18, t + 141);
        }
        // Progress bar, filling as the cut proceeds
        g.fill(l + BAR_X, t + BAR_Y, l + BAR_X + BAR_W, t + BAR_Y + BAR_H, BAR_BG);
        int progress = this.menu.cutProgress();
        if (progress > 0) {
            // Width is proportional: with cutTicks 40 and progress 10, 40 * 10 / 40 = 10 px.
            // Multiplying before dividing keeps integer precision, and max(1, ...) avoids a
            // division by zero when cutTicks is 0.
            int filled = BAR_W * progress / Math.max(1, this.menu.cutTicks());
            g.fill(l + BAR_X, t + BAR_Y, l + BAR_X + filled, t + BAR_Y + BAR_H, BAR_FILL);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // super draws the title and inventory labels at the offsets set in init; the uses line
        // goes below the title at y 22.
        super.renderLabels(g, mouseX, mouseY);
        int left = this.menu.usesLeft();
        // With no uses left a separate translation key replaces the count line.
        Component text = left > 0
                ? Component.translatable("gui.telrolio.spit_uses", left, 30)
                : Component.translatable("gui.telrolio.no_spit");
        // Warning colour when only a few uses remain
        g.drawString(this.font, text, 8, 22,
                left > 0 && left <= LOW ? 0xFFE05A4A : 0xFFBBBBBB, false);
    }

    private static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so slot tooltips appear above the panel and widgets.
        renderTooltip(g, mouseX, mouseY);
    }
}
