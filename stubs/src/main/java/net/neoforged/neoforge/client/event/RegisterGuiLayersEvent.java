// Stand-in for NeoForge's RegisterGuiLayersEvent: orders the in-game overlay layers (the host draws them in order).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Only registerAbove exists here; NeoForge also places layers below others or at the bottom or
 * top, and has many more vanilla layers.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /** One overlay layer; vanilla ones have no drawing here. */
    public record Layer(ResourceLocation id, LayeredDraw.Layer layer) {
    }

    private final List<Layer> layers = new ArrayList<>();

    public RegisterGuiLayersEvent() {
        for (ResourceLocation id : VanillaGuiLayers.ALL) {
            // Vanilla layers draw nothing in this stub.
            layers.add(new Layer(id, (graphics, delta) -> { }));
        }
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).id().equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No GUI layer " + id);
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        for (Layer existing : layers) {
            if (existing.id().equals(id)) {
                throw new IllegalStateException("GUI layer " + id + " is already registered");
            }
        }
        layers.add(index, new Layer(id, layer));
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        insert(indexOf(other) + 1, id, layer);
    }

    /** The layers from bottom to top. */
    public List<Layer> layers() {
        return Collections.unmodifiableList(layers);
    }
}
