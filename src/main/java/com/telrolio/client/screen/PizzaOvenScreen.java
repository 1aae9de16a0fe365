/*
 * Draws the oven's container screen from flat colour fills, with no texture: a 176 by 180 panel,
 * four baking places each with a progress bar, a fire gauge with a lit or cold label, and 27 plus
 * 9 player inventory squares. Every frame, the progress, baked state, lit state and fire level are
 * read from the menu, so the screen keeps none of that state itself. render draws through the
 * superclass and then adds the tooltip for the hovered slot.
 */
package com.telrolio.client.screen;

import com.telrolio.menu.PizzaOvenMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class PizzaOvenScreen extends AbstractContainerScreen<PizzaOvenMenu> {
    private static final int PANEL = 0xFF2B2B2B, PANEL_HI = 0xFF3D3D3D, SLOT = 0xFF1A1A1A,
            BAR_BG = 0xFF1A1A1A, BAKING = 0xFFE0A020, BURNING = 0xFFD03020, FIRE = 0xFFFF7A18, COLD = 0xFF555555;
    /**
     * Bar height in pixels; each bar sits 2 pixels under its 18-pixel place square.
     */
    private static final int BAR_H = 3;

    public PizzaOvenScreen(PizzaOvenMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 180;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // The inventory label at 88 sits just above the first inventory row, which is drawn at y
        // 97.
        this.inventoryLabelY = 88;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        int x = leftPos, y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        g.fill(x + 4, y + 16, x + imageWidth - 4, y + 84, PANEL_HI);

        // Les quatre places, chacune avec sa barre de progression.
        for (int i = 0; i < 4; i++) {
            // Places are 30 pixels apart starting at x 26, so the fourth spans 116 to 134 inside
            // the 176-wide panel.
            int sx = x + 26 + i * 30, sy = y + 30;
            g.fill(sx, sy, sx + 18, sy + 18, SLOT);
            int bx = sx, by = sy + 18 + 2, bw = 18;
            g.fill(bx, by, bx + bw, by + BAR_H, BAR_BG);
            int total = menu.stageTicks(i);
            // A stage length of zero skips the fill, which also avoids dividing by zero.
            if (total > 0) {
                // Integer division rounds down, e.g. progress 50 of 200 ticks fills 18*50/200 = 4
                // pixels; the burning colour is used when isBaked is true for that place.
                int fill = bw * menu.progress(i) / total;
                g.fill(bx, by, bx + fill, by + BAR_H, menu.isBaked(i) ? BURNING : BAKING);
            }
        }

        // Jauge de feu, remplie selon le feu restant tant que le four est allumé.
        int fx = x + 8, fy = y + 60;
        g.fill(fx, fy, fx + 18, fy + 18, SLOT);
        int gx = fx + 18 + 6, gy = fy + 6, gw = 60, gh = 6;
        g.fill(gx, gy, gx + gw, gy + gh, SLOT);
        if (menu.isLit()) {
            // fire() is scaled by the 60-pixel gauge width and truncated, so a value of 0.5 fills
            // 30 pixels.
            g.fill(gx, gy, gx + (int) (gw * menu.fire()), gy + gh, FIRE);
        }
        g.drawString(font, Component.translatable(menu.isLit() ? "screen.telrolio.oven.lit" : "screen.telrolio.oven.cold"),
                gx + gw + 6, gy - 1, menu.isLit() ? FIRE : COLD, false);

        // Les logements vanilla, posés à l'endroit standard.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows 18 pixels apart from y 97 put the third row at 133 to 151, leaving a
                // 4-pixel gap before the hotbar row at 155.
                int sx = x + 7 + col * 18, sy = y + 97 + row * 18;
                g.fill(sx, sy, sx + 18, sy + 18, SLOT);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = x + 7 + col * 18, sy = y + 155;
            g.fill(sx, sy, sx + 18, sy + 18, SLOT);
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        renderTooltip(g, mx, my);
    }
}
