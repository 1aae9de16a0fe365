/*
 * Draws the vacuum oven's container screen and adds a clickable temperature dial to it. renderBg
 * paints the panel, slot wells, progress bar, energy gauge and readout from values read off the
 * menu each frame, and the inner dial widget draws from the same menu's pending target. A dial
 * click goes through onSelect to the server as a container button; the screen never sets the
 * target itself, so dial and readout change only when the menu reports a new pending target.
 */
package com.norretra.client.screen;

import com.norretra.menu.VacuumOvenMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Vacuum oven GUI with a temperature dial (high / low / decarb).
 * Clicking the dial sends menu button 0; the dial and the readout below it
 * show the pending temperature target.
 */
public class VacuumOvenScreen extends AbstractContainerScreen<VacuumOvenMenu> {

    private static final int FRAME     = 0xFF1A1A1A;
    private static final int GOLD      = 0xFFC9A227;
    private static final int GOLD_HI   = 0xFFE7C766;
    private static final int INK       = 0xFF241A0E;

    private static final int DIAL_CX = 100;
    private static final int DIAL_CY = 76;
    private static final int DIAL_R  = 13;

    public VacuumOvenScreen(VacuumOvenMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 106;
        // The widget's box is the dial's bounding square, at leftPos+87, topPos+63 and 26 pixels
        // wide and high, so its own centre comes back to leftPos+100, topPos+76. It must be added
        // after super.init, which sets leftPos and topPos.
        addRenderableWidget(new TempDialButton(leftPos + DIAL_CX - DIAL_R, topPos + DIAL_CY - DIAL_R,
                DIAL_R * 2, DIAL_R * 2));
    }

    private void onSelect(int buttonId) {
        // Sends the id to the server for this open container; this method changes no client state
        // itself.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = leftPos, t = topPos;

        // Machine panel.
        g.fill(l + 6, t + 16, l + 194, t + 96, FRAME);
        g.fillGradient(l + 7, t + 17, l + 193, t + 95, 0xFF2A2A2A, 0xFF141414);

        slot(g, l + 44, t + 47);    // input
        slot(g, l + 132, t + 47);   // output
        g.drawString(font, "\u25B6", l + 90, t + 50, GOLD_HI, false);   // arrow

        MachineScreens.vacuumStatus(g, font, l + 128, t + 7, menu.isVacuumOk());
        MachineScreens.energyGauge(g, l + 176, t + 22, l + 176 + 10, t + 92,
                menu.getEnergyStored(), 100000);

        // Progress bar.
        int py = t + 20;
        g.fill(l + 60, py, l + 140, py + 10, INK);
        g.fillGradient(l + 61, py + 1, l + 139, py + 9, 0xFF6B5A38, 0xFF4E4026);
        float frac = menu.getProgressFraction();
        // The bar's inner width is 78 pixels, so a fraction of 0.5 ends the fill at l+61+39 =
        // l+100, and a fraction of 1 ends it at l+139, the inner right edge.
        int fillX = l + 61 + Math.round(78f * frac);
        if (fillX > l + 61) {
            g.fillGradient(l + 61, py + 1, fillX, py + 9, GOLD_HI, GOLD);
        }

        // Live temperature / mode readout under the dial.
        Component label = Component.translatable(labelKeyFor(menu.getPendingTarget()));
        int tw = font.width(label);
        // Subtracts half the text width from the dial's x to centre the text, which sits 5 pixels
        // below the dial's bottom edge, at t+94.
        g.drawString(font, label, l + DIAL_CX - tw / 2, t + DIAL_CY + DIAL_R + 5, GOLD_HI, false);

        // ---- player inventory ----
        g.fill(l + 14, t + 110, l + 186, t + 196, FRAME);
        g.fillGradient(l + 15, t + 111, l + 185, t + 195, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, l + 19 + col * 18, t + 118 + row * 18);
            }
        }
        // The hotbar is drawn apart at t+176, 4 pixels below the main grid, which ends at t+154+18
        // = t+172.
        for (int col = 0; col < 9; col++) {
            slot(g, l + 19 + col * 18, t + 176);
        }
    }

    private static String labelKeyFor(int target) {
        return switch (target) {
            case 0 -> "container.norretra.vacuum_oven.temp_high";
            case 1 -> "container.norretra.vacuum_oven.temp_low";
            case 2 -> "container.norretra.vacuum_oven.temp_decarb";
            default -> "container.norretra.vacuum_oven.temp_none";
        };
    }

    /** Needle angle in degrees (0 = straight up, clockwise) per temperature target. */
    private static float angleFor(int target) {
        // Any target other than 0 or 2 falls to -60 degrees, so target 1 and unknown values both
        // point at the low position.
        return switch (target) {
            case 2 -> 60f;
            case 0 -> 0f;
            default -> -60f;
        };
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are relative to the GUI's top-left corner, since renderLabels is drawn
        // translated by leftPos and topPos.
        g.drawString(font, title, titleLabelX, titleLabelY, 0xFFF3E6C0, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The energy tooltip is drawn after super.render so it lies over everything else; its
        // rectangle and capacity of 100000 must match the gauge in renderBg, or hovering won't
        // line up with the drawn gauge.
        super.render(g, mouseX, mouseY, partialTick);
        MachineScreens.energyTooltip(g, font, leftPos + 176, topPos + 22, leftPos + 176 + 10, topPos + 92,
                mouseX, mouseY, menu.getEnergyStored(), 100000);
        renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        // x and y are the 16-pixel well's top-left, so the ink border spills one pixel past each
        // side; the last fill puts a one-pixel translucent dark line along the well's top.
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    private static void filledCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // The half-width of each row is the rounded chord, and the right bound is exclusive,
            // hence the +1. For r = 2, rows dy = ±2 get dx 0 and the other rows get dx 2, giving
            // widths 1, 5, 5, 5, 1; r = 1 gives a five-pixel plus sign.
            int dx = (int) Math.round(Math.sqrt((double) r * r - (double) dy * dy));
            g.fill(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /**
     * Analogue temperature dial. The hand points at the pending target; the
     * target's tick is lit and the other ticks are dimmed.
     */
    private class TempDialButton extends AbstractWidget {

        TempDialButton(int x, int y, int w, int h) {
            super(x, y, w, h, Component.empty());
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            // The click position is ignored, so the whole square, corners outside the drawn circle
            // included, acts as one button.
            VacuumOvenScreen.this.onSelect(0);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // no narration
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int cx = getX() + width / 2;
            int cy = getY() + height / 2;
            int r = width / 2;
            boolean hover = isHovered();

            // Bezel and face.
            filledCircle(g, cx, cy, r + 1, INK);
            filledCircle(g, cx, cy, r, hover ? GOLD_HI : GOLD);
            filledCircle(g, cx, cy, r - 3, 0xFF2A2A2A);

            // LOW / HIGH / DECARB ticks; the pending target's tick is lit.
            int target = menu.getPendingTarget();
            for (int t : new int[] {1, 0, 2}) {
                double rad = Math.toRadians(angleFor(t));
                // Ticks sit on radius r-1, 12 pixels here. The high tick at 0 degrees lands at
                // (cx, cy-12), and the decarb tick at 60 degrees lands at (cx+10, cy-6). Screen y
                // grows downward, hence the minus on the cosine term.
                int tx = cx + (int) Math.round(Math.sin(rad) * (r - 1));
                int ty = cy - (int) Math.round(Math.cos(rad) * (r - 1));
                filledCircle(g, tx, ty, 1, t == target ? GOLD_HI : 0xFF6B5A38);
            }

            // Needle to the centre hub.
            double rad = Math.toRadians(angleFor(target));
            int nx = cx + (int) Math.round(Math.sin(rad) * (r - 4));
            int ny = cy - (int) Math.round(Math.cos(rad) * (r - 4));
            // Fills the rectangle between centre and tip, with min and max ordering its corners.
            // For target 0 the tip is (cx, cy-9), giving a bar one pixel wide and ten tall.
            g.fill(Math.min(cx, nx), Math.min(cy, ny), Math.max(cx, nx) + 1, Math.max(cy, ny) + 1, GOLD_HI);
            filledCircle(g, cx, cy, 2, GOLD_HI);

            if (hover) {
                g.renderTooltip(font, Component.translatable(labelKeyFor(target)), mouseX, mouseY);
            }
        }
    }
}
