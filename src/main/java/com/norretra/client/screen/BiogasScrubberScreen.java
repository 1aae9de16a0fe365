/*
 * Client screen for the biogas scrubber menu, built from Mekanism GUI elements: an energy tab,
 * three chemical gauges, a vertical power bar, a progress arrow and two dump-mode dials. init
 * creates each element once, with suppliers that read the block entity again on every frame, so
 * the widgets follow its live state. renderBg paints the panels and slot frames, and renderLabels
 * draws the element backgrounds and then the text over them. render adds the tooltips. The dials
 * send button ids 0 or 1 back through the container.
 */
package com.norretra.client.screen;

import com.norretra.block.entity.BiogasScrubberBlockEntity;
import com.norretra.menu.BiogasScrubberMenu;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.IProgressInfoHandler;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Biogas Scrubber GUI: three chemical tanks (biogaz in, co2 / methane out),
 * a power gauge, a process arrow and the two manual output-dump dials
 * (Mekanism-style gas mode switches on each output tank).
 */
public class BiogasScrubberScreen
        extends AbstractContainerScreen<BiogasScrubberMenu>
        implements IGuiWrapper {

    /**
     * Opaque ARGB colours: FRAME is the one-pixel border of both panels, and INK is the slot ring
     * and the inventory label colour.
     */
    private static final int FRAME = 0xFF1A1A1A, INK = 0xFF1A2410;

    /**
     * The 200x200 image is wider and taller than the vanilla container so the machine panel (rows
     * 16 to 96) and the inventory panel (rows 110 to 196, the slots from x 19) both fit; getXSize
     * and getYSize report these same values to the Mekanism elements.
     */
    public BiogasScrubberScreen(BiogasScrubberMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // This must be set before init runs, because the vanilla screen centres leftPos and topPos
        // from imageWidth and imageHeight.
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        // super.init must come first: it computes leftPos and topPos, which the dump buttons read
        // in their constructors.
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 8;
        // This puts the inventory label four pixels above the inventory panel, which starts at row
        // 110.
        this.inventoryLabelY = 106;

        // The block entity is captured once, and every supplier below guards against it being
        // null. In that case a gauge gets a null tank or an empty list, and the bars get zero.
        BiogasScrubberBlockEntity be = menu.getBlockEntity();

        // The tab's lines are rebuilt on each tooltip call, but both carry the constant 40.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
                Component.translatable("container.norretra.biogas_scrubber.using",
                        40),
                Component.translatable("container.norretra.biogas_scrubber.needed",
                        40))));

        // Input biogaz tank + the two output tanks.
        addRenderableWidget(new GuiChemicalGauge(
                () -> tank(be, 0), () -> tanks(be), GaugeType.STANDARD, this, 5, 10));
        // Slot 1 of tank() is the CO2 output, shown as a small gauge beside the taller input
        // gauge.
        addRenderableWidget(new GuiChemicalGauge(
                () -> tank(be, 1), () -> tanks(be), GaugeType.SMALL, this, 58, 18));
        // Slot 2 (or any slot above 1) resolves to the methane tank.
        addRenderableWidget(new GuiChemicalGauge(
                () -> tank(be, 2), () -> tanks(be), GaugeType.SMALL, this, 100, 18));

        // For example, 5000 stored of 20000 gives 0.25. A capacity of zero or less returns 0
        // instead of dividing by it.
        addRenderableWidget(new GuiVerticalPowerBar(this,
                () -> be == null || be.getEnergyCapacity() <= 0
                        ? 0 : (double) be.getEnergyStored() / be.getEnergyCapacity(),
                164, 15));

        addRenderableWidget(new GuiProgress(new IProgressInfoHandler() {
            @Override public double getProgress() {
                // For example, progress 30 of max 120 fills a quarter of the arrow. A max of zero
                // or less shows empty.
                return be == null || be.getMaxProgress() <= 0
                        ? 0 : (double) be.getProgress() / be.getMaxProgress();
            }
            // The arrow is drawn as active only while the block entity reports it is running.
            @Override public boolean isActive() { return be != null && be.isRunning(); }
        }, ProgressType.BI, this, 80, 30));

        // Manual dump dials on the CO2 and methane output tanks.
        addRenderableWidget(new DumpModeButton(this, 7, 72, false,
                () -> menu.getCo2Mode(), 0));
        // This dial sits near the right edge, so its label is drawn to its left. The CO2 dial at x
        // 7 puts its label on the right.
        addRenderableWidget(new DumpModeButton(this, 159, 72, true,
                () -> menu.getMethaneMode(), 1));
    }

    /**
     * Maps a gauge index to a tank: 0 is the input, 1 is CO2, and anything else falls to methane.
     */
    private static IChemicalTank tank(BiogasScrubberBlockEntity be, int slot) {
        if (be == null) return null;
        return switch (slot) {
            case 0 -> be.getBiogazTank();
            case 1 -> be.getCo2Tank();
            default -> be.getMethaneTank();
        };
    }

    private static List<IChemicalTank> tanks(BiogasScrubberBlockEntity be) {
        return be == null ? List.of() : be.getAllTanks();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;
        // upper panel
        g.fill(l + 6, t + 16, l + 152, t + 96, FRAME);
        // The gradient is inset by one pixel on each side, which leaves a FRAME border around the
        // machine panel.
        g.fillGradient(l + 7, t + 17, l + 151, t + 95, 0xFF2A2A2A, 0xFF141414);
        // player inventory panel
        g.fill(l + 6, t + 110, l + 194, t + 196, FRAME);
        g.fillGradient(l + 7, t + 111, l + 193, t + 195, 0xFF8CA26E, 0xFF6E8752);
        // There are three rows of nine slots at y 118, 136 and 154. The hotbar follows at 176,
        // four pixels below the last row's 18-pixel pitch.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                slot(g, l + 19 + col * 18, t + 118 + row * 18);
        for (int col = 0; col < 9; col++)
            slot(g, l + 19 + col * 18, t + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        float partial = MekanismRenderer.getPartialTick();
        // Mekanism element backgrounds are drawn here, before the title and inventory text, so the
        // labels land on top of them.
        for (GuiEventListener child : children()) {
            if (child instanceof GuiElement element) {
                element.onDrawBackground(g, mouseX, mouseY, partial);
            }
        }
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE6F0DC, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    /**
     * Draws an 18x18 INK ring around a 16x16 gradient, with a translucent one-pixel shade along
     * the top. For x 19, the ring spans 18 to 36.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9AA285, 0xFF7E866B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Vanilla item tooltips come first. Then only the element under the cursor gets its own
        // tooltip.
        renderTooltip(g, mouseX, mouseY);
        for (var child : children()) {
            if (child instanceof GuiElement element && element.isMouseOver(mouseX, mouseY)) {
                element.renderToolTip(g, mouseX, mouseY);
            }
        }
    }

    /**
     * These let Mekanism elements place themselves relative to this screen's frame.
     */
    @Override public int getGuiLeft() { return this.leftPos; }
    @Override public int getGuiTop() { return this.topPos; }
    @Override public int getXSize() { return this.imageWidth; }
    @Override public int getYSize() { return this.imageHeight; }

    /**
     * A 10x10 dial whose texture and label come from the supplied gas mode on every render. A
     * click forwards its id to the screen.
     */
    @SuppressWarnings("removal")
    private static class DumpModeButton extends Button {

        private static final ResourceLocation IDLE = MekanismUtils.getResource(
                MekanismUtils.ResourceType.GUI, "gas_mode_idle.png");
        private static final ResourceLocation EXCESS = MekanismUtils.getResource(
                MekanismUtils.ResourceType.GUI, "gas_mode_excess.png");
        private static final ResourceLocation DUMP = MekanismUtils.getResource(
                MekanismUtils.ResourceType.GUI, "gas_mode_dump.png");

        private final BiogasScrubberScreen screen;
        private final boolean labelOnLeft;
        private final Supplier<TileEntityChemicalTank.GasMode> modeSupplier;

        DumpModeButton(BiogasScrubberScreen screen, int relX, int relY, boolean labelOnLeft,
                       Supplier<TileEntityChemicalTank.GasMode> modeSupplier, int buttonId) {
            // The absolute position is fixed at construction from the screen's current left and
            // top.
            super(screen.getGuiLeft() + relX, screen.getGuiTop() + relY, 10, 10,
                    Component.empty(), btn -> screen.onDumpModeClick(buttonId), DEFAULT_NARRATION);
            this.screen = screen;
            this.labelOnLeft = labelOnLeft;
            this.modeSupplier = modeSupplier;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            TileEntityChemicalTank.GasMode mode = this.modeSupplier.get();
            // Any mode other than the two dumping modes shows the idle texture.
            ResourceLocation texture = switch (mode) {
                case DUMPING_EXCESS -> EXCESS;
                case DUMPING -> DUMP;
                default -> IDLE;
            };
            // The whole 10x10 texture is drawn at 1:1 scale.
            g.blit(texture, getX(), getY(), 0, 0, 10, 10, 10, 10);
            Component label = mode.getTextComponent();
            int labelWidth = this.screen.font.width(label);
            // With the dial at x 200 and a label 30 wide, a left label starts at 168. A right
            // label starts at 212, which is the dial width plus 2.
            int labelX = this.labelOnLeft ? getX() - 2 - labelWidth : getX() + this.width + 2;
            g.drawString(this.screen.font, label, labelX, getY() + 1, 0xFFE0E0E0, false);
        }
    }

    /** 0 = dial on the CO2 tank, 1 = dial on the methane tank. */
    private void onDumpModeClick(int buttonId) {
        // Sends the dial id with this container's id through the vanilla inventory-button packet.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, buttonId);
    }
}
