/*
 * Draws the Iron Tank's container screen from filled rectangles. The body holds one slot, a
 * conversion progress bar, separate water and fertilized-water gauges and a plumbing line, above
 * the player inventory. Values come straight from the menu's block entity. When it is null, every
 * amount and the progress read as zero and the plumbing line shows its "none" text. The WATER_X,
 * FERT_X and GAUGE_* constants fix the gauge rectangles so that renderBg and the tooltips in
 * render share the same bounds.
 */
package com.norretra.client.screen;

import com.norretra.block.entity.IronTankBlockEntity;
import com.norretra.menu.IronTankMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The Iron Tank's screen: separate gauges for water and fertilized water, a slot
 * with the fertilizer label and conversion progress bar, and a line naming the
 * current plumbing input and output faces.
 */
public class IronTankScreen extends AbstractContainerScreen<IronTankMenu> {

    private static final int WOOD = 0xFF3A2A16;
    private static final int INK = 0xFF241A0E;
    private static final int GREEN_HI = 0xFF6ABE52;
    private static final int MUTED = 0xFFB6A272;

    private static final int WATER_X = 146;
    private static final int FERT_X = 170;
    private static final int GAUGE_Y = 22;
    private static final int GAUGE_W = 12;
    /**
     * Each gauge is 12 by 60 pixels; at the 12000 capacity used below, one pixel of fill is 200
     * mB, so 6000 mB fills 30 pixels.
     */
    private static final int GAUGE_H = 60;

    public IronTankScreen(IronTankMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 198;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 96;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos;
        int t = this.topPos;

        // ── Body: slot and progress on the left, gauges on the right.
        g.fill(l + 6, t + 16, l + 194, t + 90, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 89, -8758733, -10599642);

        slot(g, l + 60, t + 47);

        IronTankBlockEntity be = menu.getBlockEntity();
        int water = be != null ? be.getWaterStored() : 0;
        int fertilized = be != null ? be.getFertilizedStored() : 0;
        // Passing 0 for the other amount makes each call draw a single fluid. With water at 0,
        // waterFertilizedGauge stacks the fertilized fill from the well's bottom, so both gauges
        // fill bottom-up.
        MachineScreens.waterFertilizedGauge(g, l + WATER_X, t + GAUGE_Y, l + WATER_X + GAUGE_W,
            t + GAUGE_Y + GAUGE_H, water, 0, 12000);
        MachineScreens.waterFertilizedGauge(g, l + FERT_X, t + GAUGE_Y, l + FERT_X + GAUGE_W,
            t + GAUGE_Y + GAUGE_H, 0, fertilized, 12000);
        g.drawString(this.font, "H₂O", l + WATER_X - 1, t + GAUGE_Y + GAUGE_H + 3, MUTED, false);
        g.drawString(this.font, "FERT", l + FERT_X - 3, t + GAUGE_Y + GAUGE_H + 3, GREEN_HI, false);

        // Fertilizer label, then the conversion progress bar.
        g.drawString(this.font, Component.translatable("container.norretra.iron_tank.fertilizer"),
            l + 22, t + 33, GREEN_HI, false);
        float progress = be != null ? be.getConversionProgress() : 0f;
        int barX = l + 22;
        int barY = t + 57;
        int barW = 100;
        g.fill(barX - 1, barY - 1, barX + barW + 1, barY + 6, INK);
        g.fill(barX, barY, barX + barW, barY + 5, 0xFF3A3020);
        if (progress > 0f) {
            // The fill width is barW scaled by progress and rounded, so 0.42 gives 42 of the 100
            // pixels. At 0 no fill is drawn, leaving only the dark track.
            g.fillGradient(barX, barY, barX + Math.round(barW * progress), barY + 5, GREEN_HI, 0xFF3E7A2E);
        }

        // Plumbing input and output faces.
        Direction in = be != null ? be.getInputSide() : null;
        Direction out = be != null ? be.getOutputSide() : null;
        // Only the input side is checked: a known input face selects the key that names both
        // faces, and otherwise the "none" key is used.
        g.drawString(this.font, in != null
            ? Component.translatable("container.norretra.iron_tank.plumbing",
                faceName(in), faceName(out))
            : Component.translatable("container.norretra.iron_tank.plumbing.none"),
            l + 22, t + 72, MUTED, false);

        // ── Player inventory band.
        g.fill(l + 14, t + 98, l + 186, t + 184, WOOD);
        g.fillGradient(l + 15, t + 99, l + 185, t + 183, -3294324, -4808078);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows start at t + 106 with an 18-pixel pitch and end at t + 160; the hotbar at t
                // + 164 leaves a 4-pixel gap.
                slot(g, l + 19 + col * 18, t + 106 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, l + 19 + col * 18, t + 164);
        }
    }

    private static Component faceName(Direction dir) {
        // The face key is built from the direction's serialized name, for example
        // "container.norretra.face.north".
        return Component.translatable("container.norretra.face." + dir.getSerializedName());
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Tooltips come after super.render so they draw over items; the block entity is read again
        // here and falls back to 0 when null, as in renderBg.
        super.render(g, mouseX, mouseY, partialTick);
        IronTankBlockEntity be = menu.getBlockEntity();
        MachineScreens.fluidTooltip(g, this.font, this.leftPos + WATER_X, this.topPos + GAUGE_Y,
            this.leftPos + WATER_X + GAUGE_W, this.topPos + GAUGE_Y + GAUGE_H,
            mouseX, mouseY, be != null ? be.getWaterStored() : 0, 12000);
        MachineScreens.fluidTooltip(g, this.font, this.leftPos + FERT_X, this.topPos + GAUGE_Y,
            this.leftPos + FERT_X + GAUGE_W, this.topPos + GAUGE_Y + GAUGE_H,
            mouseX, mouseY, be != null ? be.getFertilizedStored() : 0, 12000);
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        // The INK square frames the 16-pixel face one pixel wider on each side, and the final fill
        // darkens its top row.
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, -6650534, -8492219);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
