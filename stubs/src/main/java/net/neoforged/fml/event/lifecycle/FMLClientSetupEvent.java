// Stand-in for NeoForge's FMLClientSetupEvent: client setup, fired on each mod bus when the client side is on.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
