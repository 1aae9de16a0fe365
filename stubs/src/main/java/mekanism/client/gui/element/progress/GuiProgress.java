// Stand-in for Mekanism's GuiProgress: a progress arrow fed by a handler (draws nothing).
package mekanism.client.gui.element.progress;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

public class GuiProgress extends GuiElement {
    private final IProgressInfoHandler handler;

    public GuiProgress(IProgressInfoHandler handler, ProgressType type, IGuiWrapper gui, int x, int y) {
        super(gui, x, y, type.width(), type.height());
        this.handler = handler;
    }

    public double getProgress() {
        return handler.isActive() ? handler.getProgress() : 0;
    }
}
