// Stand-in for Minecraft's FeatureFlagSet: the experimental features something needs (always the vanilla set).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet VANILLA = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
