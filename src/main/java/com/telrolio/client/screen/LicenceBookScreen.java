/*
 * Shows pipe-separated licence rows in a centred panel, drawing as many as fit the window and
 * scrolling one row per wheel notch. Each row is split into up to four cells drawn in fixed
 * columns, with the second cell green when it equals "valide" and red otherwise. The scroll offset
 * is the only changing state: mouseScrolled clamps it and render reads it. A range indicator
 * appears once the list is longer than what fits.
 */
package com.telrolio.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Read-only, scrollable list of the production licences a registry book
 * carries. Each row is a pipe-separated line whose second cell is the status.
 */
public class LicenceBookScreen extends Screen {
    private static final int ROW_HEIGHT = 12;

    private final List<String> rows;
    /**
     * Index of the first row drawn, kept between 0 and rows.size() - visibleRows().
     */
    private int scroll;

    public LicenceBookScreen(List<String> rows) {
        super(Component.literal("Registre"));
        this.rows = rows;
    }

    @Override
    protected void init() {
        super.init();
        this.addRenderableWidget(Button.builder(Component.literal("Fermer"), b -> onClose())
                .pos(this.width / 2 - 50, this.height - 30)
                .size(100, 20)
                .build());
    }

    private int visibleRows() {
        // The panel starts at y 30, its rows 30 px further down, and it ends 40 px above the
        // bottom, so 110 px are reserved: a 350 px tall window shows (350 - 110) / 12 = 20 rows,
        // and never fewer than one.
        return Math.max(1, (this.height - 110) / ROW_HEIGHT);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up (positive scrollY) moves toward the top, so the sign is subtracted, then
        // clamped to the last full page: with 25 rows and 20 visible the offset stays within 0 to
        // 5.
        scroll = Math.max(0, Math.min(Math.max(0, rows.size() - visibleRows()), scroll - (int) Math.signum(scrollY)));
        // Consumes the event even when the offset did not change.
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // At most 420 px wide, keeping a 20 px gap each side on narrower windows.
        int panelWidth = Math.min(420, this.width - 40);
        int left = (this.width - panelWidth) / 2;
        int top = 30;
        int panelHeight = this.height - 70;
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xF01A1A1E);
        graphics.fill(left, top, left + panelWidth, top + 2, 0xFF3B6EA5);
        graphics.drawCenteredString(font, "REGISTRE DES LICENCES DE PRODUCTION", this.width / 2, top + 10, 0xFFFFFFFF);
        if (rows.isEmpty()) {
            graphics.drawCenteredString(font, "Aucune licence delivree", this.width / 2, top + 40, 0xFF8A8A8A);
            // An empty list draws only this message, with no range indicator.
            return;
        }
        int y = top + 30;
        int shown = 0;
        for (int i = scroll; i < rows.size() && shown < visibleRows(); i++, shown++) {
            // The -1 limit keeps trailing empty cells, so "a|" yields two cells and the status
            // reads as empty rather than missing.
            String[] cells = rows.get(i).split("\\|", -1);
            boolean valid = cells.length > 1 && "valide".equals(cells[1]);
            graphics.drawString(font, cells[0], left + 12, y, 0xFFE0E0E0);
            // Missing cells draw as empty strings, so short rows still render.
            graphics.drawString(font, cells.length > 1 ? cells[1] : "", left + 130, y,
                    valid ? 0xFF57C77A : 0xFFC7574A);
            graphics.drawString(font, cells.length > 2 ? cells[2] : "", left + 200, y, 0xFFB0B0B0);
            graphics.drawString(font, cells.length > 3 ? cells[3] : "", left + 300, y, 0xFF909090);
            y += ROW_HEIGHT;
        }
        if (rows.size() > visibleRows()) {
            graphics.drawCenteredString(font,
                    (scroll + 1) + "-" + (scroll + shown) + " sur " + rows.size(),
                    this.width / 2, top + panelHeight - 14, 0xFF8AA6C8);
        }
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
