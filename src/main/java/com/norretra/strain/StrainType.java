/*
 * Buckets a sativa lean into three types; exactly 0.33 and 0.66 count as hybrid.
 */
package com.norretra.strain;

public enum StrainType {
    INDICA, HYBRID, SATIVA;

    public static StrainType fromLean(float sativaLean) {
        if (sativaLean < 0.33f) return INDICA;
        if (sativaLean > 0.66f) return SATIVA;
        return HYBRID;
    }
}
