/*
 * Draws the Ice-O-Lator's container screen from filled rectangles and gradients alone. renderBg
 * paints the panel, the slot backgrounds and the readout plates. It also paints a main tank gauge
 * tinted by the loaded strain's colour, with a swirl driven by animTime, plus the input fluid and
 * energy gauges, reading every value from the menu and its block entity. render then lets the
 * superclass draw slots, items and labels, and adds hover tooltips over the same gauge rectangles.
 * Each rectangle and capacity therefore appears twice, and both copies must change together.
 */
package com.norretra.client.screen;

import com.norretra.menu.IceOLatorMenu;
import com.norretra.registry.ModDataComponents;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Ice-O-Lator screen. The centrepiece is the main tank well, tinted by the loaded
 * strain's colour, whose inner swirl only turns while the machine is working and
 * stills when idle. It is flanked by the input fluid and energy gauges. Below it a
 * readout shows the current temperature and the installed filter's micron rating.
 */
public class IceOLatorScreen extends AbstractContainerScreen<IceOLatorMenu> {

    private static final int STEEL = 0xFF2E3238;
    private static final int INK = 0xFF181A1C;
    private static final int GOLD_HI = 0xFFE7C766;
    private static final int COLD = 0xFF7EC7E7;
    private static final int HOT = 0xFFE77C3A;

    /** Drives the swirl rotation; advanced once per container tick. */
    private float animTime;

    public IceOLatorScreen(IceOLatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These are set in the constructor because the superclass's init centres leftPos and
        // topPos from imageWidth and imageHeight, and every coordinate below is relative to those.
        this.imageWidth = 200;
        this.imageHeight = 216;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        // Label positions are relative to leftPos and topPos; y 122 puts the inventory title just
        // above the inventory band, which starts at t + 126.
        this.inventoryLabelY = 122;
    }

    @Override
    protected void containerTick() {
        this.animTime += 1.0F;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos;
        int t = this.topPos;
        // animTime advances once per client tick in containerTick, and adding partialTick
        // interpolates between ticks so the swirl moves every frame rather than in one-tick steps.
        float time = this.animTime + partialTick;

        g.fill(l + 6, t + 16, l + 194, t + 104, STEEL);
        g.fillGradient(l + 7, t + 17, l + 193, t + 103, -12959930, -14276050);

        // ── Main tank: the big spinning well (centre-left) ──────────────────────
        int strainColor = menu.getBlockEntity() != null
            ? menu.getBlockEntity().getMainTankStrain().color() : 0x4CA64C;
        int cx0 = l + 60;
        int cx1 = l + 92;
        int cy0 = t + 20;
        int cy1 = t + 84;
        // The 10000 capacity and this rectangle are repeated for the tooltip in render; without a
        // block entity the tint falls back to a fixed green.
        MachineScreens.tintedFluidGauge(g, cx0, cy0, cx1, cy1, menu.getMainTankStored(), 10000, strainColor);
        // Any progress above zero counts as working. While idle, time 0 freezes each fleck at its
        // phase angle, but animTime keeps counting, so the flecks jump to the current clock value
        // when work resumes.
        boolean spinning = menu.getProgressFraction() > 0.0F;
        swirl(g, cx0, cy0, cx1, cy1, spinning ? time : 0.0F, strainColor);

        // ── Flanking gauges: input fluid (left) and energy (right) ──────────────
        MachineScreens.fluidGauge(g, l + 22, t + 22, l + 32, t + 92,
            menu.getInputTankStored(), 4000);
        MachineScreens.energyGauge(g, l + 168, t + 22, l + 178, t + 92,
            menu.getEnergyStored(), 60000);

        // ── Slots ───────────────────────────────────────────────────────────────
        slot(g, l + 62, t + 24);
        slot(g, l + 62, t + 42);
        slot(g, l + 62, t + 88);
        slot(g, l + 24, t + 42);
        slot(g, l + 152, t + 42);
        slot(g, l + 108, t + 88);

        // ── Temperature and filter readout bar ─────────────────────────────────
        readouts(g, l, t);

        // ── Player inventory ────────────────────────────────────────────────────
        g.fill(l + 14, t + 126, l + 186, t + 212, STEEL);
        g.fillGradient(l + 15, t + 127, l + 185, t + 211, -3880756, -5722958);

        // Three rows of nine at an 18-pixel pitch start at t + 134 and end at t + 188; the hotbar
        // at t + 192 leaves a 4-pixel gap.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, l + 19 + col * 18, t + 134 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, l + 19 + col * 18, t + 192);
        }
    }

    /**
     * Spinning swirl inside the well: four flecks rotate at different speeds and
     * directions. When {@code time} is 0 (idle) every fleck holds its start angle.
     */
    private void swirl(GuiGraphics g, int x0, int y0, int x1, int y1, float time, int strainColor) {
        int cx = (x0 + x1) / 2;
        int cy = (y0 + y1) / 2;
        // For the main tank (32 by 64) this gives rx = 13 and ry = 29; the 3-pixel inset keeps
        // flecks off the rim, and max(1, ...) keeps the radius positive for tiny wells.
        int rx = Math.max(1, (x1 - x0) / 2 - 3);
        int ry = Math.max(1, (y1 - y0) / 2 - 3);
        int fleck = 0x99FFFFFF;
        int tint = 0x66000000 | (strainColor & 0xFFFFFF);
        int[] speeds = {6, -8, 5, -4};
        int[] phases = {0, 90, 180, 270};
        for (int i = 0; i < speeds.length; i++) {
            // Speeds are degrees per tick and phases are degrees. At time 10, fleck 0 sits at 60°
            // and fleck 1 at 10° (−80 + 90); negative speeds turn the other way.
            float angle = (time * speeds[i] + phases[i]) * (float) (Math.PI / 180.0);
            int px = cx + Math.round(Mth.cos(angle) * rx);
            int py = cy + Math.round(Mth.sin(angle) * ry * 0.6F);
            // Each fleck is a 2-by-2 square, so px must be at most x1 − 2 for px + 2 to stay
            // inside. A fleck that fails the test is skipped for that frame, not clamped; the 0.6
            // factor above flattens the path to a half-height of about 17 pixels.
            if (px >= x0 + 1 && px <= x1 - 2 && py >= y0 + 1 && py <= y1 - 2) {
                g.fill(px, py, px + 2, py + 2, (i % 2 == 0) ? fleck : tint);
            }
        }
    }

    /** Draws the temperature and filter-rating readout plates along the bottom. */
    private void readouts(GuiGraphics g, int l, int t) {
        int y = t + 108;
        g.fill(l + 10, y, l + 97, y + 14, INK);
        g.fillGradient(l + 11, y + 1, l + 96, y + 13, -12959930, -14276050);
        g.fill(l + 103, y, l + 190, y + 14, INK);
        g.fillGradient(l + 104, y + 1, l + 189, y + 13, -12959930, -14276050);

        int temp = menu.getCurrentTemp();
        // Only exactly 0 shows COLD and 30 or more shows HOT; every other value, negatives
        // included, shows GOLD_HI.
        int tempColor = temp == 0 ? COLD : temp >= 30 ? HOT : GOLD_HI;
        g.drawCenteredString(this.font, temp + "\u00b0C", l + 53, y + 3, tempColor);

        // Slot 0 holds the filter.
        ItemStack filter = menu.getSlot(0).getItem();
        String filterText;
        if (filter.isEmpty()) {
            filterText = "No filter";
        } else {
            Integer micron = filter.get(ModDataComponents.MICRON.get());
            filterText = micron == null ? "?" : micron + "\u00b5m";
        }
        g.drawCenteredString(this.font, filterText, l + 146, y + 3, GOLD_HI);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE7EAEE, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, slots, items and labels first, so these gauge
        // tooltips land on top; renderTooltip then handles hovered item stacks.
        super.render(g, mouseX, mouseY, partialTick);
        MachineScreens.fluidTooltip(g, this.font, this.leftPos + 60, this.topPos + 20, this.leftPos + 92, this.topPos + 84,
            mouseX, mouseY, menu.getMainTankStored(), 10000);
        MachineScreens.fluidTooltip(g, this.font, this.leftPos + 22, this.topPos + 22, this.leftPos + 32, this.topPos + 92,
            mouseX, mouseY, menu.getInputTankStored(), 4000);
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 168, this.topPos + 22, this.leftPos + 178, this.topPos + 92,
            mouseX, mouseY, menu.getEnergyStored(), 60000);
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        // The INK square reaches one pixel past the 16-pixel face on every side, giving an
        // 18-by-18 frame; the last fill darkens the face's top row.
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, -7696234, -9538438);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
