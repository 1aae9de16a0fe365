// Stand-in for Mekanism's GaugeType: gauge sizes.
package mekanism.client.gui.element.gauge;

public enum GaugeType {
    STANDARD(18, 60),
    SMALL(18, 30);

    private final int width;
    private final int height;

    GaugeType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
