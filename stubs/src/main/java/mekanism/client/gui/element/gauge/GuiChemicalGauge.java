// Stand-in for Mekanism's GuiChemicalGauge: a chemical tank gauge (tooltip: stored / capacity in mB).
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.network.chat.Component;

public class GuiChemicalGauge extends GuiElement {
    private final Supplier<IChemicalTank> tank;
    private final Supplier<List<IChemicalTank>> tanks;

    public GuiChemicalGauge(Supplier<IChemicalTank> tank, Supplier<List<IChemicalTank>> tanks, GaugeType type,
                            IGuiWrapper gui, int x, int y) {
        super(gui, x, y, type.width(), type.height());
        this.tank = tank;
        this.tanks = tanks;
    }

    @Override
    protected List<Component> tooltip() {
        IChemicalTank shown = tank.get();
        if (shown == null) {
            return List.of();
        }
        return List.of(Component.literal(shown.getStored() + " / " + shown.getCapacity() + " mB"));
    }
}
