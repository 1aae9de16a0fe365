package com.norretra.strain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StrainGeneticsTest {

    @Test
    void crossAveragesLeanAndLeavesChildUnnamed() {
        StrainData child = StrainGenetics.cross(new StrainData(0xFF0000, 0.2f, "Red"),
                new StrainData(0xFF0000, 0.8f, "Also red"));
        assertEquals(0.5f, child.sativaLean(), 1e-6);
        assertEquals(0xFF0000, child.color());
        assertFalse(child.isNamed());
    }

    @Test
    void hueTakesTheShortArcAcrossRed() {
        // Red (hue 0) with magenta (hue 300) meets at hue 330, not at green-blue 150.
        int mixed = StrainGenetics.mixColorsHsl(0xFF0000, 0xFF00FF);
        assertEquals(330f, StrainGenetics.rgbToHsl(mixed)[0], 1f);
    }

    @Test
    void differenceToleratesSmallLeanButNotColour() {
        assertFalse(StrainGenetics.areDifferent(new StrainData(1, 0.50f, ""), new StrainData(1, 0.54f, "")));
        assertTrue(StrainGenetics.areDifferent(new StrainData(1, 0.50f, ""), new StrainData(2, 0.50f, "")));
    }

    @Test
    void sanitizerDropsControlsBeforeCountingAndTrims() {
        assertEquals("aHaze", StrainData.sanitizeName(" \u00a7aHa\u0007ze "));
        assertEquals(StrainData.MAX_NAME_LENGTH, StrainData.sanitizeName("x".repeat(40)).length());
    }
}
