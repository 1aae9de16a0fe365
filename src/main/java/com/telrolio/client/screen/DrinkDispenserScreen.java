package com.telrolio.client.screen;

import com.telrolio.kitchen.Drinks;
import com.telrolio.kitchen.KitchenItems;
import com.telrolio.menu.DrinkDispenserMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * One tap per drink, each with its cup slot, pour progress bar and fill button.
 *
 * <p>The screen only displays; the pour progress is read from the menu.
 */
public class DrinkDispenserScreen extends AbstractContainerScreen<DrinkDispenserMenu> {

    private static final int PANEL = 0xFF2B2B2B;
    private static final int PANEL_HI = 0xFF3D3D3D;
    private static final int SLOT = 0xFF1A1A1A;
    private static final int BAR_BG = 0xFF141414;

    /** Badge row: the drink of each tap, above its cup. */
    private static final int BADGE_Y = 22;
    private static final int BADGE_SIZE = 14;
    /** Pour progress strip under each cup. */
    private static final int BAR_Y = 60;
    private static final int BAR_HEIGHT = 3;

    /** Button row under the cups. */
    private static final int BUTTON_Y = 66;
    private static final int BUTTON_WIDTH = 26;
    private static final int BUTTON_HEIGHT = 16;

    /** One fill button per tap. */
    private final Button[] fills = new Button[DrinkDispenserMenu.taps()];

    public DrinkDispenserScreen(DrinkDispenserMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 182;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        titleLabelY = 6;
        inventoryLabelY = 90;

        for (int tap = 0; tap < fills.length; tap++) {
            int id = tap;
            // Directly under each cup.
            fills[tap] = addRenderableWidget(Button.builder(
                            Component.translatable("screen.telrolio.dispenser.fill"),
                            b -> {
                                if (minecraft != null && minecraft.gameMode != null) {
                                    // The button id is the tap index; the server starts the pour.
                                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
                                }
                            })
                    .pos(leftPos + columnX(tap) - 4, topPos + BUTTON_Y)
                    .size(BUTTON_WIDTH, BUTTON_HEIGHT).build());
        }
    }

    private static int columnX(int tap) {
        // Columns 29 pixels apart starting at 16; tap 5 is at 161, so six taps fit in 176.
        return 16 + tap * 29;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        for (int tap = 0; tap < fills.length; tap++) {
            // A tap is busy while it pours or while its cup slot is occupied.
            boolean busy = menu.isPouring(tap) || !menu.slots.get(tap).getItem().isEmpty();
            fills[tap].active = !busy;
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);

        // The tap panel.
        g.fill(x + 4, y + 16, x + imageWidth - 4, y + 86, PANEL_HI);

        // Each tap: its drink on the badge, the cup slot, the pour progress.
        for (int tap = 0; tap < DrinkDispenserMenu.taps(); tap++) {
            int cell = x + columnX(tap);

            ItemStack badge = new ItemStack(KitchenItems.item(Drinks.tap(tap).dish()));
            g.renderItem(badge, cell + 2, y + BADGE_Y);

            g.fill(cell, y + 40, cell + 18, y + 40 + 18, SLOT);

            // The progress strip, coloured by the tap's drink.
            int barY = y + BAR_Y;
            g.fill(cell, barY, cell + 18, barY + BAR_HEIGHT, BAR_BG);
            int progress = menu.pourProgress(tap);
            if (progress > 0) {
                // The bar assumes a full pour of 80 progress units: 40 fills 9 of 18 pixels.
                int filled = 18 * progress / 80;
                // Alpha is forced opaque so a drink colour given as plain RGB still shows.
                g.fill(cell, barY, cell + filled, barY + BAR_HEIGHT, 0xFF000000 | Drinks.tap(tap).colour());
            }
        }

        // The player's inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                g.fill(x + 8 + col * 18, y + 100 + row * 18,
                        x + 8 + col * 18 + 18, y + 100 + row * 18 + 18, SLOT);
            }
        }
        for (int col = 0; col < 9; col++) {
            g.fill(x + 8 + col * 18, y + 158,
                    x + 8 + col * 18 + 18, y + 158 + 18, SLOT);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        renderTooltip(g, mouseX, mouseY);
    }
}
