// Stand-in for Minecraft's BakedQuad: one face of a baked model.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
    private final int tintIndex;

    public BakedQuad(int tintIndex) {
        this.tintIndex = tintIndex;
    }

    public int getTintIndex() {
        return tintIndex;
    }
}
