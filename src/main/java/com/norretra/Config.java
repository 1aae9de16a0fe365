package com.norretra;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config of the norretra mod (norretra-server.toml). No value is read yet; the spec only
 * gives the file and the in-game config screen a home.
 */
public final class Config {

    /**
     * Nothing is added to the builder before build(), so SPEC defines no values.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {
    }
}
