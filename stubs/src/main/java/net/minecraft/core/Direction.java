// Stand-in for Minecraft's Direction: the six block faces with their steps and axes.
package net.minecraft.core;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    public int get3DDataValue() {
        return ordinal();
    }

    /**
     * Negative values wrap with floorMod here, so -1 gives EAST; Minecraft takes the absolute
     * remainder instead, so -1 gives UP.
     */
    public static Direction from3DDataValue(int value) {
        return values()[Math.floorMod(value, 6)];
    }

    /**
     * The same wrap applies here: -1 gives EAST in this stub and WEST in Minecraft.
     */
    public static Direction from2DDataValue(int value) {
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[Math.floorMod(value, 4)];
    }

    /** The face whose step points most along (x, y, z). */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // The search starts below every possible dot product, so a zero vector gives DOWN, the
        // first face. Minecraft starts just above zero and returns NORTH for it.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                best = d;
                bestDot = dot;
            }
        }
        return best;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No clockwise turn of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public String getName() {
        return getSerializedName();
    }

    public static Direction byName(String name) {
        for (Direction d : values()) {
            if (d.getSerializedName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        public boolean isHorizontal() {
            return this != Y;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)), VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public java.util.Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
