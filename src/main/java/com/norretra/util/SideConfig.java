package com.norretra.util;

import java.util.function.Predicate;

/**
 * Per-face role of a machine side.
 */
public enum SideConfig {
    NONE,
    ITEM_INPUT,
    ITEM_OUTPUT,
    ENERGY_INPUT;

    public SideConfig next() {
        SideConfig[] values = values();
        // Wraps from the last mode back to NONE.
        return values[(ordinal() + 1) % values.length];
    }

    /** Cycles to the next mode accepted by {@code supported}; NONE if none is accepted. */
    public SideConfig next(Predicate<SideConfig> supported) {
        SideConfig[] values = values();
        SideConfig candidate = this;
        for (int i = 0; i < values.length; i++) {
            // Starts from the current mode, so with one supported mode it cycles back to itself
            // after a full loop.
            candidate = values[(candidate.ordinal() + 1) % values.length];
            if (supported.test(candidate)) return candidate;
        }
        // Reached only when the predicate rejects every mode, including NONE.
        return NONE;
    }
}
