// Stand-in for NeoForge's ModContainer: a loaded mod's id, its mod bus, configs and extension points.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public String getNamespace() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        // Only listed here; NeoForge also registers it with its config tracker, which reads the
        // file and posts ModConfigEvent.Loading.
        configs.add(new ModConfig(type, spec, modId, fileName));
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    public <T> void registerExtensionPoint(Class<T> type, T extensionPoint) {
        extensionPoints.put(type, extensionPoint);
    }

    public <T> T getExtensionPoint(Class<T> type) {
        return type.cast(extensionPoints.get(type));
    }

    @Override
    public String toString() {
        return "ModContainer[" + modId + "]";
    }
}
