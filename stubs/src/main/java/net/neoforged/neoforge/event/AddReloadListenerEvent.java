// Stand-in for NeoForge's AddReloadListenerEvent: mods add data reload listeners, run by the server on (re)load.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final ReloadableServerResources serverResources;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public AddReloadListenerEvent(ReloadableServerResources serverResources) {
        this.serverResources = serverResources;
    }

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** The listeners added, in order (the host runs them). */
    public List<PreparableReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public ReloadableServerResources getServerResources() {
        return serverResources;
    }
}
