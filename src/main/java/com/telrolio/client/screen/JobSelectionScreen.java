/*
 * Lets the player choose a job from JobManager.Job.selectable(). init lays the jobs out as a
 * centred grid of JobButton tiles, and clicking one sends a SelectJobPayload for that job to the
 * server and closes the screen. The layout is recomputed on every init, so it follows window
 * resizes. The choice is only sent; nothing is kept on the client.
 */
package com.telrolio.client.screen;

import com.telrolio.network.SelectJobPayload;
import com.telrolio.server.city.JobManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class JobSelectionScreen extends Screen {

    private static final int TILE_WIDTH = 64;
    private static final int TILE_HEIGHT = 62;
    private static final int SPACING = 8;
    private static final int MARGIN = 24;

    public JobSelectionScreen() {
        super(Component.literal("Job Selection"));
    }

    @Override
    protected void init() {
        super.init();
        List<JobManager.Job> jobs = JobManager.Job.selectable();
        int count = jobs.size();

        // Fit the content area, not the raw window: a single row would run off
        // narrow screens. Wrap into as many columns as the width allows
        int availableWidth = width - MARGIN * 2;
        // n tiles need n*72 - 8 px, hence the + SPACING: with 400 px available, (400 + 8) / 72 = 5
        // columns. Clamping to count avoids empty columns, and max(1, ...) keeps at least one
        // column so the divisions below never divide by zero.
        int perRow = Math.max(1, Math.min(count, (availableWidth + SPACING) / (TILE_WIDTH + SPACING)));
        // Ceiling division: 7 jobs over 5 columns gives 2 rows.
        int rows = (count + perRow - 1) / perRow;

        // Centres the grid vertically; with no jobs the loop below adds nothing.
        int gridHeight = rows * TILE_HEIGHT + (rows - 1) * SPACING;
        int startY = (height - gridHeight) / 2;

        for (int i = 0; i < count; i++) {
            JobManager.Job job = jobs.get(i);
            int row = i / perRow;
            int col = i % perRow;
            // The last row may hold fewer tiles than columns: center that row
            int inRow = Math.min(perRow, count - row * perRow);
            // In the 7-over-5 case, row 1 holds 2 tiles, 136 px wide, centred on its own rather
            // than left-aligned under the full row.
            int rowWidth = inRow * TILE_WIDTH + (inRow - 1) * SPACING;
            int startX = (width - rowWidth) / 2;
            int x = startX + col * (TILE_WIDTH + SPACING);
            int y = startY + row * (TILE_HEIGHT + SPACING);
            // Each lambda captures its own job, so every tile sends the job it shows.
            addRenderableWidget(new JobButton(x, y, TILE_WIDTH, TILE_HEIGHT, job, font, b -> selectJob(job)));
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, "Choisis ton metier", width / 2, 20, 0xFFFFFF);
    }

    private void selectJob(JobManager.Job job) {
        // Closes right after sending, without waiting for any reply.
        PacketDistributor.sendToServer(new SelectJobPayload(job));
        onClose();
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
