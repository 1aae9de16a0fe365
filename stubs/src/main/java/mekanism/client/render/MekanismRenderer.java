// Stand-in for Mekanism's MekanismRenderer: the frame's partial tick (always 0 here).
package mekanism.client.render;

public class MekanismRenderer {
    public static float getPartialTick() {
        return 0.0f;
    }
}
