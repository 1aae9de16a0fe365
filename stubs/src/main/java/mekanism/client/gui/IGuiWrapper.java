// Stand-in for Mekanism's IGuiWrapper: the screen Mekanism GUI elements sit in (its panel position and size).
package mekanism.client.gui;

public interface IGuiWrapper {
    int getGuiLeft();

    int getGuiTop();

    int getXSize();

    int getYSize();
}
