// Stand-in for Minecraft's VoxelShape: a block's outline as a union of boxes (block-local, 0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        // Bounds start at 1 and 0, so a box above 1 yields min 1 and one below 0 yields max 0,
        // unlike Minecraft.
        double x1 = 1, y1 = 1, z1 = 1, x2 = 0, y2 = 0, z2 = 0;
        for (AABB b : boxes) {
            x1 = Math.min(x1, b.minX);
            y1 = Math.min(y1, b.minY);
            z1 = Math.min(z1, b.minZ);
            x2 = Math.max(x2, b.maxX);
            y2 = Math.max(y2, b.maxY);
            z2 = Math.max(z2, b.maxZ);
        }
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
