// Stand-in for Mekanism's DeferredChemical: a chemical named before the chemical registry fills it.
package mekanism.common.registration.impl;

import mekanism.api.chemical.Chemical;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;

public class DeferredChemical<C extends Chemical> extends DeferredHolder<Chemical, C> {
    public DeferredChemical(ResourceKey<Chemical> key) {
        super(key);
    }
}
