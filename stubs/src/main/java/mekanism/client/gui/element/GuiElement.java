// Stand-in for Mekanism's GuiElement: a widget placed relative to its screen's panel; draws nothing, may record a tooltip.
package mekanism.client.gui.element;

import java.util.List;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class GuiElement extends AbstractWidget {
    protected final IGuiWrapper gui;

    protected GuiElement(IGuiWrapper gui, int relativeX, int relativeY, int width, int height) {
        super(gui.getGuiLeft() + relativeX, gui.getGuiTop() + relativeY, width, height, Component.empty());
        this.gui = gui;
    }

    /** The element's background, drawn by the screen in its label pass (nothing here). */
    public void onDrawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** The lines shown when hovered; none by default. */
    protected List<Component> tooltip() {
        return List.of();
    }

    public void renderToolTip(GuiGraphics graphics, int mouseX, int mouseY) {
        for (Component line : tooltip()) {
            graphics.renderTooltip(Minecraft.getInstance().font, line, mouseX, mouseY);
        }
    }

    /**
     * Draws nothing in this stub, unlike Mekanism's elements, which draw themselves when the
     * widget renders.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
