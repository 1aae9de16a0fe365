// Stand-in for Minecraft's MapColor: the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor PLANT = new MapColor(0x007C00);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor PODZOL = new MapColor(0x815631);
    public static final MapColor QUARTZ = new MapColor(0xFFFCF5);
    public static final MapColor SNOW = new MapColor(0xFFFFFF);
    public static final MapColor WATER = new MapColor(0x4040FF);
    public static final MapColor SAND = new MapColor(0xF7E9A3);
    public static final MapColor COLOR_BROWN = new MapColor(0x664C33);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(0x6699D8);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);

    public final int col;

    /**
     * Only the colour is kept; Minecraft's MapColor also carries an index id.
     */
    private MapColor(int col) {
        this.col = col;
    }
}
