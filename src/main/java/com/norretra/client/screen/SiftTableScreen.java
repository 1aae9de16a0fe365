package com.norretra.client.screen;

import com.norretra.menu.SiftTableMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Code-drawn screen for the sift table: a pale stone work surface on two trestles
 * above a wooden bin, with an amber wash and a sweeping brush while working. A
 * readout strip shows the fitted filter and the ambient temperature.
 */
public class SiftTableScreen extends AbstractContainerScreen<SiftTableMenu> {

    private static final int WOOD      = 0xFF3A2A16;
    private static final int WOOD_HI   = 0xFF6E4A24;
    private static final int INK       = 0xFF241A0E;
    private static final int GOLD_HI   = 0xFFE7C766;
    /**
     * These thresholds must match the comparisons in readouts().
     */
    private static final int COLD      = 0xFF7EC7E7; // temperature at or below -5°C
    private static final int HOT       = 0xFFE77C3A; // temperature at or above 30°C

    /**
     * Counts client ticks while the screen is open. It drives only the brush animation and
     * restarts at 0 for each new screen.
     */
    private float animTime;

    public SiftTableScreen(SiftTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 200;
        this.imageHeight = 212;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 118;
    }

    @Override
    protected void containerTick() {
        this.animTime += 1;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Adding partialTick keeps the brush moving smoothly between the 20 Hz ticks.
        float t = this.animTime + partialTick;
        int left = this.leftPos;
        int top = this.topPos;
        float progress = this.menu.getProgressFraction();
        // Any progress above zero counts as working, so the wash and brush vanish when the menu
        // reports exactly 0.
        boolean processing = progress > 0f;

        // ── the frame ---------------------------------------------------
        graphics.fill(left + 6, top + 16, left + 194, top + 100, WOOD);
        graphics.fillGradient(left + 7, top + 17, left + 193, top + 99, 0xFF7A5A33, 0xFF5E4326);

        // ── trestles (the two stands at the left and right) ------------
        trestle(graphics, left + 16, top + 20, top + 96);
        trestle(graphics, left + 178, top + 20, top + 96);

        // ── the bin (the wooden tote) — sits at bottom ---------------
        int binX0 = left + 34, binY0 = top + 70, binX1 = left + 166, binY1 = top + 96;
        // The bin is drawn before the stone, so the stone and its border cover anything they
        // overlap.
        graphics.fill(binX0, binY0, binX1, binY1, WOOD);
        graphics.fillGradient(binX0 + 2, binY0 + 2, binX1 - 2, binY1 - 2, 0xFF6B4A28, 0xFF4E3620);
        // Shadow along the inside of the bin lip.
        graphics.fill(binX0 + 2, binY0 + 2, binX1 - 2, binY0 + 4, 0x33000000);

        // ── the stone (the pale flat surface) — the top ---------------
        int stoneX0 = left + 30, stoneY0 = top + 26, stoneX1 = left + 170, stoneY1 = top + 50;
        // Stone body
        graphics.fill(stoneX0 - 2, stoneY0 - 2, stoneX1 + 2, stoneY1 + 2, WOOD_HI);
        graphics.fillGradient(stoneX0, stoneY0, stoneX1, stoneY1, 0xFFF3F0E4, 0xFFE7E2CE);
        // Faint horizontal grain lines.
        for (int sy = stoneY0; sy < stoneY1; sy += 3) {
            graphics.fill(stoneX0, sy, stoneX1, sy + 1, 0x0C000000);
        }
        speckles(graphics, stoneX0, stoneY0, stoneX1, stoneY1);

        // Amber wash and sweeping brush — only while working.
        if (processing) {
            // Wash fades out as progress rises
            int sap = (int) ((1f - progress) * 150);
            // Shifting the alpha into the top byte over a zero-alpha amber RGB gives a translucent
            // tint over the stone.
            graphics.fill(stoneX0, stoneY0, stoneX1, stoneY1, (sap << 24) | 0x00C9A83A);
            // Brush sweeping back and forth across the stone surface
            float brushPhase = Mth.sin(t * 0.18f) * 0.5f + 0.5f;
            // The travel is the stone width minus 24 = 116, so x runs from stoneX0+6 to
            // stoneX1-18. The 14-pixel brush then ends 4 pixels inside the right edge.
            int brushX = stoneX0 + 6 + Math.round(brushPhase * (stoneX1 - stoneX0 - 24));
            int brushY = stoneY0 + 6;
            brush(graphics, brushX, brushY);
        }

        // ── slots ---------------------------------------------------------
        slot(graphics, left + 25, top + 59);
        slot(graphics, left + 25, top + 79);
        slot(graphics, left + 159, top + 69);
        // arrow pointing at the right-hand slot
        graphics.drawString(this.font, "▶", left + 146, top + 71, GOLD_HI, false);

        // ── readouts ---------------------------------------------------
        readouts(graphics, left, top);

        // ── player inventory frame ---------------------------------------
        graphics.fill(left + 14, top + 122, left + 186, top + 208, WOOD);
        graphics.fillGradient(left + 15, top + 123, left + 185, top + 207, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(graphics, left + 19 + col * 18, top + 130 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) slot(graphics, left + 19 + col * 18, top + 188);
    }

    /** Filter and ambient-temperature strip below the work area. */
    private void readouts(GuiGraphics graphics, int left, int top) {
        int y = top + 103;
        graphics.fill(left + 10, y, left + 97, y + 14, INK);
        graphics.fillGradient(left + 11, y + 1, left + 96, y + 13, 0xFF6B5A38, 0xFF4E4026);
        graphics.fill(left + 103, y, left + 190, y + 14, INK);
        graphics.fillGradient(left + 104, y + 1, left + 189, y + 13, 0xFF6B5A38, 0xFF4E4026);

        // Left half: the filter screen in slot 0, with its micron rating and remaining uses
        ItemStack facStack = this.menu.getSlot(0).getItem();
        String screenText;
        if (facStack.isEmpty()) {
            screenText = "No filter";
        } else {
            Integer micron = facStack.get(com.norretra.registry.ModDataComponents.MICRON.get());
            Integer uses = facStack.get(com.norretra.registry.ModDataComponents.SCREEN_USES.get());
            screenText = (micron == null ? "?" : micron + "µm") + (uses == null ? "" : " (" + uses + ")");
        }
        graphics.drawCenteredString(this.font, screenText, left + 53, y + 3, GOLD_HI);

        // Right half: ambient temperature, tinted hot or cold at the extremes.
        int temp = this.menu.getAmbientTemperature();
        // The hot test runs first, but the two ranges cannot overlap, so the order does not change
        // the result.
        int tempColor = temp >= 30 ? HOT : temp <= -5 ? COLD : GOLD_HI;
        graphics.drawCenteredString(this.font, temp + "°C", left + 146, y + 3, tempColor);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                INK, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    /** A trestle: top bar with splayed legs and crossed braces. */
    private void trestle(GuiGraphics graphics, int cx, int top, int bottom) {
        graphics.fill(cx - 8, top, cx + 8, top + 3, WOOD);
        graphics.fill(cx - 8, top, cx + 8, top + 1, WOOD_HI);
        // Legs and braces from the top bar down to the bottom.
        line(graphics, cx, top + 2, cx - 10, bottom, 2, WOOD);
        line(graphics, cx, top + 2, cx + 10, bottom, 2, WOOD);
        line(graphics, cx - 6, top + 2, cx + 6, bottom, 1, WOOD_HI);
        line(graphics, cx + 6, top + 2, cx - 6, bottom, 1, WOOD_HI);
    }

    /** Quick line drawer — one row per step from (x0, y0) to (x1, y1), {@code width} pixels wide. */
    private void line(GuiGraphics graphics, int x0, int y0, int x1, int y1, int width, int color) {
        // The line is stepped per row, so it suits steep lines. The max with 1 avoids dividing by
        // zero when y0 equals y1.
        int steps = Math.max(Math.abs(y1 - y0), 1);
        for (int i = 0; i <= steps; i++) {
            // Integer division truncates toward zero, so x advances in stair steps, for example 10
            // pixels over 76 rows.
            int y = y0 + (y1 - y0) * i / steps;
            int x = x0 + (x1 - x0) * i / steps;
            graphics.fill(x, y, x + width, y + 1, color);
        }
    }

    /** Fixed speckle pattern on the stone. */
    private void speckles(GuiGraphics graphics, int x0, int y0, int x1, int y1) {
        int[][] spots = {{10,8},{28,20},{46,6},{60,30},{80,14},{92,26},{70,8},{36,40},{84,42}};
        int[] colors = {0x33C9A83A, 0x2A7A5A2A, 0x33C9A83A, 0x267A5A2A};
        int i = 0;
        for (int[] s : spots) {
            // Offsets are relative to the stone's top-left corner. Spots that would touch the last
            // 2 pixels are skipped, so the pattern holds on a smaller stone.
            int sx = x0 + s[0], sy = y0 + s[1];
            if (sx < x1 - 2 && sy < y1 - 2) {
                graphics.fill(sx, sy, sx + 2, sy + 2, 0xFF000000 | (colors[i % colors.length] & 0x00FFFFFF)
                        | 0x00000000);
                graphics.fill(sx, sy, sx + 2, sy + 2, colors[i % colors.length]);
            }
            i++;
        }
    }

    /** The brush (wooden handle + bristle row). */
    private void brush(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 14, y + 3, 0xFF5A3A18);
        graphics.fill(x + 2, y + 3, x + 12, y + 6, 0xFFE9D8B0);
        for (int bx = x + 2; bx < x + 12; bx += 2) {
            graphics.fill(bx, y + 6, bx + 1, y + 8, 0xFFC9B98A);
        }
    }

    private void slot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x - 1, y - 1, x + 17, y + 17, INK);
        graphics.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        graphics.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
