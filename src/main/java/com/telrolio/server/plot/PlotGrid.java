package com.telrolio.server.plot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Where each plot sits in the world: cells numbered along an outward spiral.
 *
 * <pre>
 * plot 0      the cell at the origin
 * plots 1-8   the first ring
 * plots 9-24  the second
 * ...growing outward
 * </pre>
 *
 * <p>Coordinates are plot-grid units: one unit is one whole plot including its gap. One plot is
 * two chunks per side with a one-chunk gap.
 */
public final class PlotGrid
{
    /** Chunks per plot side. */
    public static final int PLOT_CHUNKS = 2;

    /** Empty chunks between two plots. */
    public static final int GAP_CHUNKS = 1;

    /** Chunks from one plot's corner to the next's. */
    public static final int STRIDE_CHUNKS = PLOT_CHUNKS + GAP_CHUNKS;

    /** Blocks per plot side. */
    public static final int PLOT_BLOCKS = 16 * PLOT_CHUNKS;

    /**
     * Units are whole cells, plot plus gap: cell (1, 0) starts at chunk x 3.
     */
    public static final record Cell(int x, int z)
    {
    }

    /** The n-th cell of an outward spiral. Plot 0 is the origin. */
    public static Cell cellForIndex(int index)
    {
        if (index < 0) throw new IllegalArgumentException("Plot index cannot be negative: " + index);
        if (index == 0) return new Cell(0, 0);

        // Ring r holds indices (2r - 1)^2 through (2r + 1)^2 - 1, that is 8r cells, walked one
        // side of 2r cells at a time.
        int ring = 0;
        while ((2 * ring + 1) * (2 * ring + 1) <= index) ring++;

        int start = (2 * ring - 1) * (2 * ring - 1);
        int offset = index - start;
        // Each side holds 2r cells: for ring 1 with index 3, offset 2 gives side 1 and step 0,
        // which is cell (0, 1).
        int side = offset / (2 * ring);
        int step = offset % (2 * ring);

        return switch (side)
        {
            case 0 -> new Cell(ring, -ring + 1 + step);       // east side, going south
            case 1 -> new Cell(ring - 1 - step, ring);        // south side, going west
            case 2 -> new Cell(-ring, ring - 1 - step);       // west side, going north
            default -> new Cell(-ring + 1 + step, -ring);     // north side, going east
        };
    }

    /** The chunk at a cell's minimum corner. Origins are multiples of {@link #STRIDE_CHUNKS}. */
    public static ChunkPos originChunk(Cell cell)
    {
        return new ChunkPos(cell.x() * STRIDE_CHUNKS, cell.z() * STRIDE_CHUNKS);
    }

    /**
     * Which plot a chunk belongs to, or -1 if it lies in the gap.
     *
     * <p>A plot is the first {@link #PLOT_CHUNKS} chunks of its cell on each axis; the position
     * modulo the stride tells where the chunk sits within its cell.
     */
    public static int plotIndexAt(ChunkPos chunk)
    {
        // floorDiv and floorMod keep negative chunks in the right cell: chunk -1 falls in cell -1
        // at position 2, which is the gap.
        int cx = Math.floorDiv(chunk.x, STRIDE_CHUNKS);
        int cz = Math.floorDiv(chunk.z, STRIDE_CHUNKS);
        if (Math.floorMod(chunk.x, STRIDE_CHUNKS) >= PLOT_CHUNKS
                || Math.floorMod(chunk.z, STRIDE_CHUNKS) >= PLOT_CHUNKS)
        {
            return -1;
        }
        return indexForCell(new Cell(cx, cz));
    }

    public static int plotIndexAt(BlockPos pos)
    {
        return plotIndexAt(new ChunkPos(pos));
    }

    /** Inverse of {@link #cellForIndex}. */
    public static int indexForCell(Cell cell)
    {
        // Ring is the Chebyshev distance from the origin, as used in cellForIndex.
        int ring = Math.max(Math.abs(cell.x()), Math.abs(cell.z()));
        if (ring == 0) return 0;
        int start = (2 * ring - 1) * (2 * ring - 1);
        int side = 2 * ring;
        int offset;
        // The corner (ring, -ring) belongs to the north side, the last one walked, so it is left
        // out of the east side here.
        if (cell.x() == ring && cell.z() != -ring) offset = cell.z() - (-ring + 1);
        else if (cell.z() == ring) offset = side + (ring - 1 - cell.x());
        else if (cell.x() == -ring) offset = 2 * side + (ring - 1 - cell.z());
        else offset = 3 * side + (cell.x() - (-ring + 1));
        return start + offset;
    }

    /** Centre of a plot at the given ground level. */
    public static BlockPos centreOf(int index, int y)
    {
        var origin = originChunk(cellForIndex(index));
        return new BlockPos(
                origin.getMinBlockX() + PLOT_CHUNKS * 16 / 2,
                y,
                origin.getMinBlockZ() + PLOT_CHUNKS * 16 / 2);
    }

    private PlotGrid() {}
}
