// Stand-in for Mekanism's IProgressInfoHandler: how far a process is (0..1) and whether it runs.
package mekanism.client.gui.element.progress;

public interface IProgressInfoHandler {
    double getProgress();

    default boolean isActive() {
        return true;
    }
}
