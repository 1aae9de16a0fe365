// Stand-in for Mekanism's Chemical: a registered gas-like substance with a tint.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;
import net.minecraft.resources.ResourceLocation;

public class Chemical {
    private final int tint;

    public Chemical(int tint) {
        this.tint = tint;
    }

    public boolean is(Chemical other) {
        return this == other;
    }

    public ResourceLocation getRegistryName() {
        return MekanismAPI.CHEMICAL_REGISTRY.getKey(this);
    }

    @Override
    public String toString() {
        return "Chemical[" + getRegistryName() + "]";
    }
}
