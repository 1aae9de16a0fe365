package com.norretra.strain;

/**
 * Breeding helpers: crossing two strains averages their sativa lean and mixes
 * their colours in HSL space.
 */
public final class StrainGenetics {

    public static final int PRIMARY_RED = 0xE23B3B;
    public static final int PRIMARY_YELLOW = 0xE9D024;
    public static final int PRIMARY_BLUE = 0x3B6BE2;

    /** Sativa lean of a pure indica and of a pure sativa. */
    public static final float LEAN_INDICA = 0.0f;
    public static final float LEAN_SATIVA = 1.0f;

    private StrainGenetics() {
    }

    public static StrainData cross(StrainData a, StrainData b) {
        int color = mixColorsHsl(a.color(), b.color());
        float lean = (a.sativaLean() + b.sativaLean()) / 2.0f;
        // Children always come out unnamed. Example: leans of 0.2 and 0.8 give 0.5.
        return new StrainData(color, lean, "");
    }

    /** True when the leans differ by more than 0.05 or the colours are not identical. */
    public static boolean areDifferent(StrainData a, StrainData b) {
        // The 0.05 tolerance applies to lean only. Colours must match exactly.
        if (Math.abs(a.sativaLean() - b.sativaLean()) > 0.05f) return true;
        return a.color() != b.color();
    }

    /**
     * Mixes two RGB colours by averaging hue, saturation and lightness in HSL
     * space. This preserves vibrancy, unlike averaging raw RGB channels.
     */
    public static int mixColorsHsl(int rgbA, int rgbB) {
        float[] a = rgbToHsl(rgbA);
        float[] b = rgbToHsl(rgbB);

        float hue = averageHue(a[0], b[0]);
        float sat = (a[1] + b[1]) / 2.0f;
        float light = (a[2] + b[2]) / 2.0f;

        return hslToRgb(hue, sat, light);
    }

    /** Shortest-arc hue average, so red with blue yields purple, not green. */
    private static float averageHue(float h1, float h2) {
        float diff = Math.abs(h1 - h2);
        // Across more than half the wheel, the average takes the short way. Example: 350 and 10
        // give (350 + 10 + 360) / 2 % 360 = 0.
        if (diff <= 180.0f) {
            return (h1 + h2) / 2.0f;
        }
        float sum = h1 + h2 + 360.0f;
        return (sum / 2.0f) % 360.0f;
    }

    /** Returns {h(0-360), s(0-1), l(0-1)}. */
    public static float[] rgbToHsl(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = (rgb & 0xFF) / 255.0f;

        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float light = (max + min) / 2.0f;

        float hue, sat;
        if (max == min) {
            hue = 0.0f;
            sat = 0.0f;
        } else {
            float d = max - min;
            sat = light > 0.5f ? d / (2.0f - max - min) : d / (max + min);

            // The +6 keeps a red-dominant hue non-negative before it is scaled to degrees.
            if (max == r) hue = (g - b) / d + (g < b ? 6.0f : 0.0f);
            else if (max == g) hue = (b - r) / d + 2.0f;
            else hue = (r - g) / d + 4.0f;
            hue *= 60.0f;
        }
        return new float[]{hue, sat, light};
    }

    public static int hslToRgb(float hue, float sat, float light) {
        float r, g, b;
        if (sat == 0.0f) {
            // Grey needs no hue, and this branch also catches hue 0 for greys from rgbToHsl.
            r = g = b = light;
        } else {
            float q = light < 0.5f ? light * (1.0f + sat) : light + sat - light * sat;
            float p = 2.0f * light - q;
            float h = hue / 360.0f;
            r = hueToChannel(p, q, h + 1.0f / 3.0f);
            g = hueToChannel(p, q, h);
            b = hueToChannel(p, q, h - 1.0f / 3.0f);
        }

        // The alpha bits are always zero in the packed result.
        int ri = Math.round(r * 255.0f);
        int gi = Math.round(g * 255.0f);
        int bi = Math.round(b * 255.0f);
        return (ri << 16) | (gi << 8) | bi;
    }

    private static float hueToChannel(float p, float q, float t) {
        // Wraps t into 0..1 once. That is enough because the offsets are at most ±1/3 of a hue in
        // 0..1.
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1.0f / 6.0f) return p + (q - p) * 6 * t;
        if (t < 1.0f / 2.0f) return q;
        if (t < 2.0f / 3.0f) return p + (q - p) * (2.0f / 3.0f - t) * 6;
        return p;
    }
}
