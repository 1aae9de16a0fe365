// Stand-in for Mekanism's GuiVerticalPowerBar: an energy bar showing a 0..1 fill (tooltip: the percentage).
package mekanism.client.gui.element.bar;

import java.util.List;
import java.util.function.DoubleSupplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.network.chat.Component;

public class GuiVerticalPowerBar extends GuiElement {
    private final DoubleSupplier level;

    public GuiVerticalPowerBar(IGuiWrapper gui, DoubleSupplier level, int x, int y) {
        super(gui, x, y, 6, 54);
        this.level = level;
    }

    public double getLevel() {
        return level.getAsDouble();
    }

    @Override
    protected List<Component> tooltip() {
        return List.of(Component.literal(Math.round(getLevel() * 100) + "%"));
    }
}
