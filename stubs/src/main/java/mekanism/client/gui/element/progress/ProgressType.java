// Stand-in for Mekanism's ProgressType: progress arrow shapes.
package mekanism.client.gui.element.progress;

public enum ProgressType {
    BI(36, 8);

    private final int width;
    private final int height;

    ProgressType(int width, int height) {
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
