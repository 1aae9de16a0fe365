// Stand-in for Mekanism's ChemicalDeferredRegister: registers a mod's chemicals (name and tint) into the chemical registry.
package mekanism.common.registration.impl;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ChemicalDeferredRegister extends DeferredRegister<Chemical> {
    public ChemicalDeferredRegister(String modid) {
        super(MekanismAPI.CHEMICAL_REGISTRY_NAME, modid);
    }

    @SuppressWarnings("unchecked")
    public DeferredChemical<Chemical> register(String name, int tint) {
        return (DeferredChemical<Chemical>) this.<Chemical>register(name, () -> new Chemical(tint));
    }

    @Override
    protected <I extends Chemical> DeferredHolder<Chemical, I> createHolder(
            ResourceKey<? extends Registry<Chemical>> registryKey, ResourceLocation id) {
        return new DeferredChemical<>(ResourceKey.create(registryKey, id));
    }
}
