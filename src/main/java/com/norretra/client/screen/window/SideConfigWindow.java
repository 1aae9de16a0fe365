/*
 * Shows a small window of six cells, one per block face, each coloured by the SideConfig the
 * supplied function returns for that direction. renderContents and handleClick derive the same
 * grid from LAYOUT. A click inside a cell sends the direction's ordinal to the server as a
 * container button for containerId and reports the click as consumed.
 */
package com.norretra.client.screen.window;

import com.norretra.util.SideConfig;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

/**
 * Side config window. A 3x2 grid of 16px cells arranged by direction;
 * clicking a cell sends a handleInventoryButtonClick with the direction's
 * ordinal as the button id.
 *
 * Colour-coded: item input green, item output orange, energy input red,
 * anything else grey.
 */
public class SideConfigWindow extends GuiWindow {

    private static final int CELL = 16;

    /** 3x2 layout, top row UP/NORTH/DOWN, bottom row WEST/SOUTH/EAST. */
    private static final Direction[] LAYOUT = {
            Direction.UP, Direction.NORTH, Direction.DOWN,
            Direction.WEST, Direction.SOUTH, Direction.EAST,
    };

    private final int containerId;
    private final Function<Direction, SideConfig> configSupplier;

    public SideConfigWindow(int x, int y, int containerId,
                            Function<Direction, SideConfig> configSupplier) {
        super(x, y, 80, 60, Component.translatable("container.norretra.window.side_config"));
        this.containerId = containerId;
        this.configSupplier = configSupplier;
    }

    @Override
    protected void renderContents(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < LAYOUT.length; i++) {
            int col = i % 3;
            int row = i / 3;
            // Cells step 20 pixels, a 16-pixel cell plus a 4-pixel gap. Columns start at x+8, x+28
            // and x+48, and rows at y+16 (just below the 12-pixel title bar) and y+36. The grid
            // ends at x+64, y+52, inside the 80x60 window.
            int px = x + 8 + col * (CELL + 4);
            int py = y + 16 + row * (CELL + 4);
            Direction dir = LAYOUT[i];
            boolean hover = isHovering(px, py, CELL, CELL, mouseX, mouseY);
            drawCell(g, px, py, configSupplier.apply(dir), hover);
        }
    }

    private void drawCell(GuiGraphics g, int px, int py, SideConfig config, boolean hover) {
        // The supplier must not return null, since a switch on a null enum value throws
        // NullPointerException.
        int color = switch (config) {
            case ITEM_INPUT -> 0xFF3A7A3A;
            case ITEM_OUTPUT -> 0xFFB86A1E;
            case ENERGY_INPUT -> 0xFFB82222;
            default -> 0xFF4A4A4A;
        };
        g.fill(px - 1, py - 1, px + CELL + 1, py + CELL + 1, 0xFF1A1A1A);
        g.fillGradient(px, py, px + CELL, py + CELL, hover ? brighten(color) : color, color);
    }

    private static int brighten(int argb) {
        // Adds 40 to each channel, caps it at 255 and forces alpha opaque, so 0xFF3A7A3A becomes
        // 0xFF62A262.
        int r = Math.min(255, ((argb >> 16) & 0xFF) + 40);
        int gg = Math.min(255, ((argb >> 8) & 0xFF) + 40);
        int b = Math.min(255, (argb & 0xFF) + 40);
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }

    public boolean handleClick(double mouseX, double mouseY) {
        for (int i = 0; i < LAYOUT.length; i++) {
            int col = i % 3;
            int row = i / 3;
            int px = x + 8 + col * (CELL + 4);
            int py = y + 16 + row * (CELL + 4);
            // Uses the same geometry and half-open bounds as renderContents and isHovering, so the
            // two loops must change together or clicks will miss the drawn cells.
            if (mouseX >= px && mouseX < px + CELL && mouseY >= py && mouseY < py + CELL) {
                Direction dir = LAYOUT[i];
                Minecraft.getInstance().gameMode.handleInventoryButtonClick(containerId, buttonIdFor(dir));
                return true;
            }
        }
        return false;
    }

    /** The direction's ordinal is used as the button id. */
    public static int buttonIdFor(Direction dir) {
        // Follows the platform's Direction order: DOWN 0, UP 1, NORTH 2, SOUTH 3, WEST 4, EAST 5.
        return dir.ordinal();
    }
}
