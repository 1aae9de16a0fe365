// Stand-in for Minecraft's BlockPos: an immutable integer block position (MutableBlockPos changes in place).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos above(int n) {
        return offset(0, n, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos below(int n) {
        return offset(0, -n, 0);
    }

    public BlockPos north() {
        return offset(0, 0, -1);
    }

    public BlockPos south() {
        return offset(0, 0, 1);
    }

    public BlockPos east() {
        return offset(1, 0, 0);
    }

    public BlockPos west() {
        return offset(-1, 0, 0);
    }

    public BlockPos north(int n) {
        return relative(Direction.NORTH, n);
    }

    public BlockPos south(int n) {
        return relative(Direction.SOUTH, n);
    }

    public BlockPos east(int n) {
        return relative(Direction.EAST, n);
    }

    public BlockPos west(int n) {
        return relative(Direction.WEST, n);
    }

    public net.minecraft.world.phys.Vec3 getCenter() {
        return net.minecraft.world.phys.Vec3.atCenterOf(this);
    }

    public BlockPos immutable() {
        return new BlockPos(x, y, z);
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** Every position of the box between the two corners, inclusive. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        // Builds every position up front as a separate object. Minecraft iterates lazily and hands
        // out one reused mutable position, so callers that keep positions must call immutable()
        // there.
        List<BlockPos> all = new ArrayList<>();
        for (int px = Math.min(a.x, b.x); px <= Math.max(a.x, b.x); px++) {
            for (int py = Math.min(a.y, b.y); py <= Math.max(a.y, b.y); py++) {
                for (int pz = Math.min(a.z, b.z); pz <= Math.max(a.z, b.z); pz++) {
                    all.add(new BlockPos(px, py, pz));
                }
            }
        }
        return all;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int nx, int ny, int nz) {
            x = nx;
            y = ny;
            z = nz;
            return this;
        }

        public MutableBlockPos setWithOffset(BlockPos base, int dx, int dy, int dz) {
            return set(base.getX() + dx, base.getY() + dy, base.getZ() + dz);
        }
    }
}
