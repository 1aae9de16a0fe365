/*
 * Shows the city map texture with one numbered button per CityStation, each placed by scaling the
 * station's coordinates from a 256-wide image down to the 176-pixel map. Clicking a marker goes
 * through the game mode's inventory button click, which passes the station's index in
 * CityStation.values() to the open menu, so ids follow the enum's declaration order. Button labels
 * count from 1, while the ids sent count from 0. The screen holds no state of its own beyond its
 * layout constants.
 */
package com.telrolio.client.screen;

import com.telrolio.menu.CityMapMenu;
import com.telrolio.server.world.CityStation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * The city map: a picture of the city with a numbered marker per station.
 *
 * <p>Station positions are given on a 256-wide image and scaled to the map as drawn.
 */
public class CityMapScreen extends AbstractContainerScreen<CityMapMenu> {

    private static final ResourceLocation MAP = ResourceLocation.fromNamespaceAndPath(
            "telrolio", "textures/gui/city_map.png");

    /** The map art's square extent, in screen pixels. */
    private static final int MAP_SIZE = 176;
    /**
     * The map's top-left corner, relative to the panel.
     */
    private static final int MAP_X = 8;
    private static final int MAP_Y = 20;
    /**
     * Markers are 14-pixel squares; subtracting half of this centres each button on its station's
     * point.
     */
    private static final int MARKER = 14;

    private static final int WIDTH = 192;
    private static final int HEIGHT = 222;

    private static final int PANEL = 0xFF2B2B2B;
    private static final int TEXT = 0xFFE0E0E0;
    private static final int HINT = 0xFF9A9A9A;

    public CityMapScreen(CityMapMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        titleLabelY = 7;

        CityStation[] stations = CityStation.values();
        for (int i = 0; i < stations.length; i++) {
            CityStation station = stations[i];
            // An effectively final copy of the loop index, which the click lambda needs in order
            // to capture it.
            int id = i;
            // A station at mapX 128 scales to 88, so x = leftPos + 8 + 88 - 7 = leftPos + 89.
            int x = leftPos + MAP_X + scale(station.mapX()) - MARKER / 2;
            int y = topPos + MAP_Y + scale(station.mapY()) - MARKER / 2;
            Button marker = Button.builder(Component.literal(String.valueOf(i + 1)),
                            b -> {
                                if (minecraft != null && minecraft.gameMode != null) {
                                    // containerId names the open menu; id is the 0-based station
                                    // index, not the number written on the button.
                                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
                                }
                            })
                    .pos(x, y).size(MARKER, MARKER)
                    .tooltip(Tooltip.create(station.label()))
                    .build();
            addRenderableWidget(marker);
        }
    }

    /** A position on the 256-wide image, scaled to the map as drawn. */
    private static int scale(int pixel) {
        // Multiplying before dividing keeps precision: 256 maps to 176, 128 to 88 and 255 to 175.
        // Values above 256 would land past the map's edge.
        return pixel * MAP_SIZE / 256;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + WIDTH, topPos + HEIGHT, PANEL);
        // The texture size given equals the drawn size, so the whole image is stretched over the
        // 176-pixel square whatever its real pixel size.
        g.blit(MAP, leftPos + MAP_X, topPos + MAP_Y, 0, 0, MAP_SIZE, MAP_SIZE, MAP_SIZE, MAP_SIZE);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, this.title, titleLabelX, titleLabelY, TEXT, false);
        // The hint sits near the bottom of the 222-pixel panel, below the map, which ends at 196.
        g.drawString(font, Component.translatable("screen.telrolio.station.hint"),
                8, 208, HINT, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        // Drawn last so the hovered slot's tooltip appears above the map and markers.
        renderTooltip(g, mouseX, mouseY);
    }
}
