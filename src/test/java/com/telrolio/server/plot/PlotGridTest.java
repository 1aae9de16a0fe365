/*
 * Checks PlotGrid's spiral numbering of plot cells and its chunk-to-plot mapping, in which chunks
 * lying in the gaps between plots give -1.
 */
package com.telrolio.server.plot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

class PlotGridTest {

    @Test
    void spiralIndexAndCellAreInverse() {
        for (int i = 0; i < 200; i++) {
            // Round-tripping the first 200 indices also shows that no two of them share a cell.
            assertEquals(i, PlotGrid.indexForCell(PlotGrid.cellForIndex(i)));
        }
        assertEquals(new PlotGrid.Cell(0, 1), PlotGrid.cellForIndex(3));
    }

    @Test
    void gapChunksBelongToNoPlot() {
        // Chunk (1, 1) lies in plot 0, while chunk x 2 and chunk x -1 both fall in gaps.
        assertEquals(0, PlotGrid.plotIndexAt(new ChunkPos(1, 1)));
        assertEquals(-1, PlotGrid.plotIndexAt(new ChunkPos(2, 0)));
        assertEquals(-1, PlotGrid.plotIndexAt(new ChunkPos(-1, 0)));
    }

    @Test
    void centreOfPlotMapsBackToIt() {
        for (int i = 0; i < 30; i++) {
            BlockPos centre = PlotGrid.centreOf(i, 64);
            assertEquals(i, PlotGrid.plotIndexAt(centre));
        }
    }
}
