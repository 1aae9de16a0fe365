/*
 * Draws the BHO Extractor container screen and hosts two floating panels beside it: an upgrade
 * window on the right and a side-config window on the left. init builds both windows and their
 * edge tabs from leftPos and topPos, and repositionElements moves them to follow the recentred
 * panel. render draws the windows over the screen before the item tooltip. mouseClicked lets an
 * open side-config window claim a click before the base class sees it.
 */
package com.norretra.client.screen;

import com.norretra.block.entity.BHOExtractorBlockEntity;
import com.norretra.client.screen.window.SideConfigWindow;
import com.norretra.client.screen.window.UpgradeWindow;
import com.norretra.menu.BHOExtractorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * BHO Extractor — two slots on the left, one on the right, and a bar between them filling left to
 * right with progress. A tab on the left edge toggles the side-config window and a tab on the right
 * edge toggles the upgrade window; opening one closes the other.
 */
public class BHOExtractorScreen extends AbstractContainerScreen<BHOExtractorMenu> {
    private static final int WOOD = 0xFF3A2A16;
    private static final int INK = 0xFF241A0E;
    private static final int AMBER = 0xFFB86A1E;
    private static final int AMBER_HI = 0xFFE79A3A;
    private static final int TAB = 0xFF3A3A3A;
    private static final int TAB_HI = 0xFFE7C766;

    /**
     * The windows and tabs are created in init and stay null until it has run.
     */
    private UpgradeWindow upgradeWindow;
    private SideConfigWindow sideConfigWindow;

    private TabButton upgradeTab;
    private TabButton sideConfigTab;

    public BHOExtractorScreen(BHOExtractorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 200;
        imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        inventoryLabelX = 19;
        // X of 19 matches the first inventory slot column.
        inventoryLabelY = 106;

        BHOExtractorBlockEntity be = menu.getBlockEntity();
        upgradeWindow = new UpgradeWindow(leftPos + imageWidth + 4, topPos + 26, be);
        // The side-config window gets the container id and a reference to the block entity's
        // getSideConfig, not a value read at this point.
        sideConfigWindow = new SideConfigWindow(leftPos - 84, topPos + 6, menu.containerId, be::getSideConfig);

        sideConfigTab = addRenderableWidget(new TabButton(leftPos - 26, topPos + 6, 26, 18, "Side", () -> {
            // The window's state is read before the other window is closed. Pressing Side while
            // Upgrade is open gives opening = true, closes Upgrade and opens Side; pressing Side
            // again closes it and leaves both closed.
            boolean opening = !sideConfigWindow.isOpen();
            upgradeWindow.setOpen(false);
            sideConfigWindow.setOpen(opening);
        }));
        upgradeTab = addRenderableWidget(new TabButton(leftPos + imageWidth + 6, topPos + 26, 18, 18, "Up", () -> {
            // This mirrors the Side tab, so at most one of the two windows is open after either
            // tab is pressed.
            boolean opening = !upgradeWindow.isOpen();
            sideConfigWindow.setOpen(false);
            upgradeWindow.setOpen(opening);
        }));
    }

    @Override
    protected void repositionElements() {
        super.repositionElements();
        // Returns early if called before init has made the windows. Otherwise it moves the windows
        // and tabs to the same offsets init uses, so they stay docked to the panel.
        if (upgradeWindow == null) return;
        upgradeWindow.moveTo(leftPos + imageWidth + 4, topPos + 26);
        sideConfigWindow.moveTo(leftPos - 84, topPos + 6);
        sideConfigTab.setPosition(leftPos - 26, topPos + 6);
        upgradeTab.setPosition(leftPos + imageWidth + 6, topPos + 26);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = leftPos;
        int t = topPos;

        // --- work area: inputs → { progress bar } → output ----------------------------------------------------
        g.fill(l + 6, t + 16, l + 194, t + 100, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 99, 0xFF7A5A33, 0xFF5E4326);
        slot(g, l + 25, t + 35);
        slot(g, l + 25, t + 59);
        slot(g, l + 159, t + 47);

        // Vessel bar, left→right fill.
        int barX0 = l + 62;
        int barX1 = l + 146;
        int barY = t + 50;
        g.fill(barX0 - 1, barY - 1, barX1 + 1, barY + 9, INK);
        g.fillGradient(barX0, barY, barX1, barY + 8, 0xFF4A3A1E, 0xFF2E2412);
        float frac = menu.getProgressFraction();
        // The bar is 84 pixels wide. A fraction of 0.5 gives 42, so the fill runs from l+62 to
        // l+104.
        int fillX = barX0 + Math.round((barX1 - barX0) * frac);
        if (fillX > barX0) g.fillGradient(barX0, barY, fillX, barY + 8, AMBER_HI, AMBER);
        // The arrow glyph sits at the bar's right end, facing the output slot at l+159.
        g.drawString(font, "▶", l + 146, t + 49, AMBER_HI, false);

        // --- player inventory ------------------------------------------------------------------------------
        g.fill(l + 14, t + 110, l + 186, t + 196, WOOD);
        g.fillGradient(l + 15, t + 111, l + 185, t + 195, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 118 + row * 18);
        }
        // The hotbar is four pixels below where a fourth row would start (118 + 3 × 18 = 172).
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, this.title, titleLabelX, titleLabelY, 0xFFF3E6C0, false);
        g.drawString(font, this.playerInventoryTitle, inventoryLabelX, inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so the windows cover the main panel, and before renderTooltip
        // so the item tooltip stays on top.
        upgradeWindow.render(g, font, mouseX, mouseY, partialTick);
        sideConfigWindow.render(g, font, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only an open side-config window is consulted. A click is consumed only when both its
        // mouseClicked and its handleClick return true; otherwise the click falls through to
        // super, which reaches the tabs and slots.
        if (sideConfigWindow.isOpen() && sideConfigWindow.mouseClicked(mouseX, mouseY, button)) {
            if (sideConfigWindow.handleClick(mouseX, mouseY)) return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Draws an 18×18 INK border around a 16×16 gradient face with a translucent dark top line.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    /** Small docked handle on a screen edge, pressed to toggle one of the floating window panels. */
    private class TabButton extends Button {
        private final String label;
        private final Runnable onClick;

        TabButton(int x, int y, int w, int h, String label, Runnable onClick) {
            // Passes an empty message and a no-op handler, because the caption is drawn in
            // renderWidget and the action runs from the onPress override.
            super(x, y, w, h, Component.empty(), b -> {}, DEFAULT_NARRATION);
            this.label = label;
            this.onClick = onClick;
        }

        @Override
        public void onPress() {
            // Runs the callback supplied by init in place of the Button press handler.
            onClick.run();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hover = isHovered();
            g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, INK);
            // Hover swaps the gradient to the highlight and turns the label dark. As a non-static
            // inner class, the tab reads the screen's font and colour constants directly.
            g.fillGradient(getX(), getY(), getX() + width, getY() + height, hover ? TAB_HI : TAB, hover ? TAB : 0xFF1A1A1A);
            int tw = font.width(label);
            // The label is centred horizontally by its measured font width; the vertical offset is
            // a fixed 5 pixels.
            g.drawString(font, label, getX() + (width - tw) / 2, getY() + 5, hover ? INK : 0xFFE9D8B0, false);
        }
    }
}
