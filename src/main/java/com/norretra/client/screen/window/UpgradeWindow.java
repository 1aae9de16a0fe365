/*
 * Draws the upgrades window body: two empty slot wells, plus two text lines giving the extractor's
 * current speed and energy upgrade levels. The levels are read from the block entity on every
 * frame the window is open.
 */
package com.norretra.client.screen.window;

import com.norretra.block.entity.BHOExtractorBlockEntity;

import mekanism.api.Upgrade;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Upgrade window. Two upgrade slot wells (speed, energy) with a small label
 * showing the installed level of each upgrade.
 */
public class UpgradeWindow extends GuiWindow {

    private static final int TEXT = 0xFFE9D8B0;
    private static final int TEXT_DIM = 0xFF8A7B55;

    private final BHOExtractorBlockEntity blockEntity;

    public UpgradeWindow(int x, int y, BHOExtractorBlockEntity blockEntity) {
        super(x, y, 76, 44, Component.translatable("container.norretra.window.upgrades"));
        this.blockEntity = blockEntity;
    }

    @Override
    protected void renderContents(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTick) {
        // Two upgrade slot wells side by side.
        slot(g, x + 8, y + 16);
        // The wells start 18 pixels apart, so the 16-pixel wells with their one-pixel borders meet
        // edge to edge.
        slot(g, x + 26, y + 16);

        int speed = blockEntity.getUpgradeLevel(Upgrade.SPEED);
        int energy = blockEntity.getUpgradeLevel(Upgrade.ENERGY);
        // A level of zero is drawn in the dim colour and any positive level in the normal text
        // colour. The energy line sits 9 pixels lower, one font line down.
        g.drawString(font, "SPD " + speed, x + 4, y + 34, speed > 0 ? TEXT : TEXT_DIM, false);
        g.drawString(font, "ENG " + energy, x + 4, y + 34 + 9, energy > 0 ? TEXT : TEXT_DIM, false);
    }

    private void slot(GuiGraphics g, int px, int py) {
        g.fill(px - 1, py - 1, px + 17, py + 17, 0xFF241A0E);
        g.fillGradient(px, py, px + 16, py + 16, 0xFF9A855A, 0xFF7E6B45);
    }
}
