// Stand-in for Mekanism's GuiEnergyTab: a side tab whose tooltip lists energy use.
package mekanism.client.gui.element.tab;

import java.util.List;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.network.chat.Component;

public class GuiEnergyTab extends GuiElement {
    private final Supplier<List<Component>> info;

    public GuiEnergyTab(IGuiWrapper gui, Supplier<List<Component>> info) {
        super(gui, -26, 138, 26, 26);
        this.info = info;
    }

    @Override
    protected List<Component> tooltip() {
        return info.get();
    }
}
