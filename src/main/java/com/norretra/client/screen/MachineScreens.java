package com.norretra.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Shared drawing helpers for the machine screens:
 *
 * <ul>
 *   <li>{@link #fluidGauge} — a recessed tank with a gradient-shaded fill.</li>
 *   <li>{@link #energyGauge} — a recessed well with a red energy fill.</li>
 *   <li>{@link #chemicalGauge} — the same gauge for gas content, optionally tinted.</li>
 *   <li>{@link #vacuumStatus} — a status swatch paired with a one-word label.</li>
 *   <li>{@link #outputBadge} — a small "OUT" marker for output slots.</li>
 * </ul>
 */
public final class MachineScreens {

    private static final int INK = 0xFF241A0E;

    private static final int ENERGY = 0xFFB82222;
    private static final int ENERGY_HI = 0xFFE74A3A;
    private static final int WATER = 0xFF2A5A8A;
    private static final int WATER_HI = 0xFF4A82B8;
    private static final int FERTILIZED = 0xFF4A7A28;
    private static final int FERTILIZED_HI = 0xFF6FA83C;
    private static final int GAS = 0xFF6A7A32;
    private static final int GAS_HI = 0xFF8CA24A;
    private static final int VACUUM_OK = 0xFF3AAA3A;
    private static final int VACUUM_PROBLEM = 0xFFB82222;

    /** Gas-gauge fill tints by content, for the tinted {@link #chemicalGauge}. */
    public static final int TINT_BIOGAZ = 0x8A9A4A;
    public static final int TINT_CO2 = 0x8C8C8C;
    public static final int TINT_METHANE = 0x4A90D9;
    public static final int TINT_HYDROCARBON = 0xB8722A;

    private MachineScreens() {}

    /**
     * Vacuum-loop status: a swatch plus a one-word label, green when ok and red
     * otherwise.
     */
    public static void vacuumStatus(GuiGraphics g, Font font, int x, int y, boolean ok) {
        int color = ok ? VACUUM_OK : VACUUM_PROBLEM;
        g.fill(x, y, x + 6, y + 6, INK);
        g.fill(x + 1, y + 1, x + 5, y + 5, color);
        Component label = Component.translatable(ok
            ? "container.norretra.vacuum_status.ok"
            : "container.norretra.vacuum_status.problem");
        g.drawString(font, label, x + 9, y - 1, color, false);
    }

    /** A vertical energy gauge: recessed well, bottom-up gradient fill. */
    public static void energyGauge(GuiGraphics g, int x0, int y0, int x1, int y1,
                                   int stored, int capacity) {
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, INK);
        g.fillGradient(x0, y0, x1, y1, 0xFF2A1A1A, 0xFF1A1010);
        // A zero or negative capacity leaves an empty well and avoids dividing by zero.
        if (capacity <= 0) return;
        // The fraction is capped at 1 so an overfull store never draws above the well; a negative
        // store makes fillY exceed y1 and nothing is drawn.
        float frac = Math.min(1f, (float) stored / capacity);
        // Fill height is rounded from the well height: a 70 px well at 2500/10000 fills 18 px from
        // the bottom.
        int fillY = y1 - Math.round((y1 - y0) * frac);
        if (fillY < y1) g.fillGradient(x0, fillY, x1, y1, ENERGY_HI, ENERGY);
    }

    /**
     * A vertical fluid gauge: ink frame, recessed well, and a gradient fill
     * rising from the bottom in proportion to {@code stored / capacity}. The
     * fill is capped at the top of the well.
     */
    public static void fluidGauge(GuiGraphics g, int x0, int y0, int x1, int y1,
                                  int stored, int capacity) {
        fluidGauge(g, x0, y0, x1, y1, stored, capacity, WATER, WATER_HI);
    }

    /**
     * A fluid gauge whose water colours are mixed toward the given strain colour.
     */
    public static void tintedFluidGauge(GuiGraphics g, int x0, int y0, int x1, int y1,
                                        int stored, int capacity, int strainColor) {
        // Pull the preset water hues 35% toward the strain colour.
        int fill = mix(WATER, strainColor, 0.35F);
        int fillHi = mix(WATER_HI, strainColor, 0.35F);
        fluidGauge(g, x0, y0, x1, y1, stored, capacity, fill, fillHi);
    }

    /**
     * A gauge with plain water filling bottom-up to {@code water} and fertilized
     * water stacked on top of it to {@code fertilized}, capped at the top of the well.
     */
    public static void waterFertilizedGauge(GuiGraphics g, int x0, int y0, int x1, int y1,
                                            int water, int fertilized, int capacity) {
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, INK);
        g.fillGradient(x0, y0, x1, y1, 0xFF16222E, 0xFF0E161E);
        if (capacity <= 0) return;
        int innerH = y1 - y0;
        // Each layer is scaled on its own against the full capacity, so together they can exceed
        // the well.
        int waterPx = Math.round(innerH * Math.min(1f, (float) water / capacity));
        int fertPx = Math.round(innerH * Math.min(1f, (float) fertilized / capacity));
        int waterTop = y1 - waterPx;
        if (waterPx > 0) g.fillGradient(x0, waterTop, x1, y1, WATER_HI, WATER);
        // The fertilized layer sits directly on top of the water and is clamped at y0, so any
        // overflow is cut at the top of the well.
        if (fertPx > 0) g.fillGradient(x0, Math.max(y0, waterTop - fertPx), x1, waterTop,
            FERTILIZED_HI, FERTILIZED);
    }

    private static void fluidGauge(GuiGraphics g, int x0, int y0, int x1, int y1,
                                   int stored, int capacity, int color, int colorHi) {
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, INK);
        g.fillGradient(x0, y0, x1, y1, 0xFF16222E, 0xFF0E161E);
        if (capacity <= 0) return;
        float frac = Math.min(1f, (float) stored / capacity);
        int fillY = y1 - Math.round((y1 - y0) * frac);
        if (fillY < y1) g.fillGradient(x0, fillY, x1, y1, colorHi, color);
    }

    /**
     * A vertical gauge for gas content (mB against the tank's capacity): ink
     * frame, recessed well, and a gradient filling bottom-up.
     */
    public static void chemicalGauge(GuiGraphics g, int x0, int y0, int x1, int y1,
                                     long stored, long capacity) {
        chemicalGauge(g, x0, y0, x1, y1, stored, capacity, GAS, GAS_HI);
    }

    /**
     * Gas gauge in its content's own hue (see the TINT_* constants):
     * {@code mix} shifts the preset gas colours 60% toward {@code gasColor}.
     */
    public static void chemicalGauge(GuiGraphics g, int x0, int y0, int x1, int y1,
                                     long stored, long capacity, int gasColor) {
        chemicalGauge(g, x0, y0, x1, y1, stored, capacity,
            mix(GAS, gasColor, 0.6F), mix(GAS_HI, gasColor, 0.6F));
    }

    private static void chemicalGauge(GuiGraphics g, int x0, int y0, int x1, int y1,
                                      long stored, long capacity, int color, int colorHi) {
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, INK);
        g.fillGradient(x0, y0, x1, y1, 0xFF1E2214, 0xFF14180E);
        if (capacity <= 0) return;
        // The long values are divided in float, so very large stores lose precision, which is
        // enough for a pixel height.
        float frac = Math.min(1f, (float) stored / capacity);
        int fillY = y1 - Math.round((y1 - y0) * frac);
        if (fillY < y1) g.fillGradient(x0, fillY, x1, y1, colorHi, color);
    }

    /** Hover readout for a gas gauge, "stored / capacity mB". */
    public static void chemicalTooltip(GuiGraphics g, Font font, int x0, int y0, int x1, int y1,
                                       int mouseX, int mouseY, long stored, long capacity) {
        if (isHovering(x0, y0, x1, y1, mouseX, mouseY)) {
            // Both values are narrowed to int before formatting, so amounts above the int range
            // print wrapped.
            g.renderTooltip(font, Component.literal(format((int) stored) + " / " + format((int) capacity) + " mB"),
                mouseX, mouseY);
        }
    }

    /** Hover readout for an energy gauge, "stored / capacity FE". */
    public static void energyTooltip(GuiGraphics g, Font font, int x0, int y0, int x1, int y1,
                                     int mouseX, int mouseY, int stored, int capacity) {
        if (isHovering(x0, y0, x1, y1, mouseX, mouseY)) {
            g.renderTooltip(font, Component.literal(format(stored) + " / " + format(capacity) + " FE"), mouseX, mouseY);
        }
    }

    /** Hover readout for a fluid gauge, "stored / capacity mB". */
    public static void fluidTooltip(GuiGraphics g, Font font, int x0, int y0, int x1, int y1,
                                    int mouseX, int mouseY, int stored, int capacity) {
        if (isHovering(x0, y0, x1, y1, mouseX, mouseY)) {
            g.renderTooltip(font, Component.literal(format(stored) + " / " + format(capacity) + " mB"), mouseX, mouseY);
        }
    }

    /**
     * A small labelled badge centered horizontally on {@code cx}: a framed chip
     * reading "OUT".
     */
    public static void outputBadge(GuiGraphics g, Font font, int cx, int y) {
        int w = 20;
        int h = 10;
        int x = cx - w / 2;
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, INK);
        g.fillGradient(x, y, x + w, y + h, 0xFF5CAA5C, 0xFF3A7A3A);
        String label = "OUT";
        int tw = font.width(label);
        g.drawString(font, label, x + (w - tw) / 2, y + 1, 0xFFEDEDED, false);
    }

    private static boolean isHovering(int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        // The rectangle is half-open: the left and top edges count as inside, the right and bottom
        // edges do not.
        return mouseX >= x0 && mouseX < x1 && mouseY >= y0 && mouseY < y1;
    }

    private static String format(int n) {
        // "%,d" groups thousands using the default locale's separator, for example 12,000.
        return String.format("%,d", n);
    }

    /**
     * Per-channel linear blend of two RGB colors, {@code tint} at weight
     * {@code tintWeight}; the result is fully opaque.
     */
    private static int mix(int base, int tint, float tintWeight) {
        int br = (base >> 16) & 0xFF, bg = (base >> 8) & 0xFF, bb = base & 0xFF;
        int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
        // With weight 0.35, a base channel of 0x2A (42) and a tint of 0xFF (255) gives round(27.3
        // + 89.25) = 117.
        int r = Math.round(br * (1 - tintWeight) + tr * tintWeight);
        int g2 = Math.round(bg * (1 - tintWeight) + tg * tintWeight);
        int b = Math.round(bb * (1 - tintWeight) + tb * tintWeight);
        // Only the RGB bits of each input are read, so any alpha in tint is ignored and the result
        // is always opaque.
        return 0xFF000000 | (r << 16) | (g2 << 8) | b;
    }
}
