// Stand-in for NeoForge's ModelEvent: model loading events on the mod bus.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event implements IModBusEvent {
    /** Extra (standalone) models to bake besides the block and item ones. */
    public static class RegisterAdditional extends ModelEvent {
        private final List<ModelResourceLocation> models = new ArrayList<>();

        public void register(ModelResourceLocation model) {
            // Duplicates are kept here; NeoForge collects these models in a set.
            models.add(model);
        }

        /** The models registered, in order. */
        public List<ModelResourceLocation> models() {
            return Collections.unmodifiableList(models);
        }
    }
}
