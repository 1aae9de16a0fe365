// Stand-in for Minecraft's RenderType: a named render state, which does nothing here.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        // Makes a new instance on each call, whereas Minecraft caches these per texture and
        // returns the same one.
        return new RenderType("entity_cutout_no_cull[" + texture + "]");
    }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) {
        return new RenderType("beacon_beam[" + texture + "," + translucent + "]");
    }

    @Override
    public String toString() {
        return name;
    }
}
