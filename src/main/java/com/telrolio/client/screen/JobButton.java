/*
 * Draws a job as a flat tile instead of the default button look: a one-pixel dark border, a fill
 * that lightens on hover, the job's icon item at double size near the top, and its display name
 * shrunk to three quarters along the bottom. The label and tooltip come from the job at
 * construction, and presses go through the inherited Button with the OnPress given.
 */
package com.telrolio.client.screen;

import com.telrolio.server.city.JobManager;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class JobButton extends Button {

    private static final int ICON_SCALE = 2;
    /**
     * Item sprites are 16 px, so the scaled icon takes 32 px; renderWidget uses this to centre it.
     */
    private static final int ICON_PX = 16 * ICON_SCALE;
    private static final float LABEL_SCALE = 0.75f;
    private static final int BG = 0xFF2E5AA4;
    private static final int BG_HOVER = 0xFF4A90E2;
    private static final int BORDER = 0xFF12203C;

    private final JobManager.Job job;
    private final Font font;

    public JobButton(int x, int y, int width, int height, JobManager.Job job, Font font, OnPress onPress) {
        super(x, y, width, height, Component.literal(job.displayName), onPress, DEFAULT_NARRATION);
        this.job = job;
        this.font = font;
        this.setTooltip(Tooltip.create(Component.literal(job.description)));
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();

        // Flat tile: dark border, themed fill
        g.fill(x, y, x + width, y + height, BORDER);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, isHovered() ? BG_HOVER : BG);

        // A fresh stack is built each frame from the registry entry for the job's icon id.
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(job.iconItem()));
        // On a 64 px tile the icon starts (64 - 32) / 2 = 16 px in.
        int ix = x + (width - ICON_PX) / 2;
        int iy = y + 6;
        // Push and pop confine the translate and scale to this item so they do not affect the
        // label or later widgets.
        g.pose().pushPose();
        g.pose().translate(ix, iy, 0);
        g.pose().scale(ICON_SCALE, ICON_SCALE, 1f);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();

        g.pose().pushPose();
        // Translating first and drawing at 0,0 centres the label on the tile, 12 px above its
        // bottom; the scale that follows shrinks the text around that point.
        g.pose().translate(x + width / 2f, y + height - 12f, 0);
        g.pose().scale(LABEL_SCALE, LABEL_SCALE, 1f);
        g.drawCenteredString(font, getMessage(), 0, 0, 0xFFFFFFFF);
        g.pose().popPose();
    }
}
