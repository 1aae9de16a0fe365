// Stand-in for NeoForge's RegisterClientExtensionsEvent: mods attach client extensions (fluid textures) to their types.
package net.neoforged.neoforge.client.extensions.common;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... types) {
        for (FluidType type : types) {
            ClientExtensionsManager.register(extensions, type);
        }
    }
}
