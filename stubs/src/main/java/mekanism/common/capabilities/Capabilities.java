// Stand-in for Mekanism's Capabilities: the chemical handler capability.
package mekanism.common.capabilities;

import mekanism.api.chemical.IChemicalHandler;
import net.minecraft.resources.ResourceLocation;

public final class Capabilities {
    public static final MultiTypeCapability<IChemicalHandler> CHEMICAL =
            new MultiTypeCapability<>(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"),
                    IChemicalHandler.class);

    private Capabilities() {
    }
}
