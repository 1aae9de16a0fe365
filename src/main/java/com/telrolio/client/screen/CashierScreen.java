package com.telrolio.client.screen;

import com.telrolio.kitchen.Dish;
import com.telrolio.kitchen.DishComposition;
import com.telrolio.kitchen.Ingredient;
import com.telrolio.kitchen.KitchenItems;
import com.telrolio.kitchen.Order;
import com.telrolio.menu.CashierMenu;
import com.telrolio.registry.RpComponents;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The cashier: a ticket showing the current order, and the slots where the
 * waiter puts each dish.
 *
 * <p>Only the places the menu uses are drawn, and each one shows a green light
 * once what was put there matches what was asked.
 */
public class CashierScreen extends AbstractContainerScreen<CashierMenu> {

    private static final int WIDTH = 176;
    private static final int HEIGHT = 202;

    /** Rows of the ticket: wanted dish, its fillings, status light. */
    private static final int PLAQUE_Y = 34;
    private static final int FILLINGS_Y = 52;
    private static final int STATUS_Y = 84;

    private static final int CARD_WIDTH = 26;
    private static final int TICKET_TOP = 18;
    private static final int TICKET_BOTTOM = 90;

    private static final int PANEL = 0xFF2B2B2B;
    private static final int TICKET = 0xFF13343D;
    private static final int CARD = 0xFF1B4550;
    private static final int SLOT = 0xFF1A1A1A;
    private static final int LABEL = 0xFF9A9A9A;
    private static final int HEADING = 0xFFE0A020;
    private static final int DONE = 0xFF5DBB63;
    private static final int WAITING = 0xFF6A6A6A;

    /** Place names, by place index: main, side, drink. */
    private static final String[] PLACE_KEYS = {"screen.telrolio.cashier.main",
            "screen.telrolio.cashier.side", "screen.telrolio.cashier.drink"};

    public CashierScreen(CashierMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        titleLabelY = 6;
        inventoryLabelY = 108;

        int centerX = imageWidth / 2;
        addRenderableWidget(Button.builder(
                        Component.translatable("screen.telrolio.cashier.validate"),
                        b -> {
                            if (minecraft != null && minecraft.gameMode != null) {
                                // Button id 0 is the validate action; the menu on the server
                                // handles it and checks the slots itself.
                                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
                            }
                        })
                .pos(leftPos + centerX - 40, topPos + 92).size(80, 16).build());
    }

    /** What the waiter must put in place {@code place}. */
    private ItemStack wanted(Order order, int place) {
        // Place indices are 0 main, 1 side, 2 drink, matching PLACE_KEYS and the menu slot
        // indices.
        return switch (place) {
            // The main dish carries the order's own composition, so its card shows the requested
            // fillings.
            case 0 ->
                    RpComponents.withDish(new ItemStack(KitchenItems.item(order.main().dish())), order.main());
            // An order without a side gives an empty stack, which leaves the card blank.
            case 1 ->
                    order.side().map(this::plain).orElse(ItemStack.EMPTY);
            case 2 ->
                    order.drink().map(this::plain).orElse(ItemStack.EMPTY);
            default -> ItemStack.EMPTY;
        };
    }

    /** The dish with its default composition. */
    private ItemStack plain(Dish dish) {
        return RpComponents.withDish(new ItemStack(KitchenItems.item(dish)), DishComposition.of(dish));
    }

    /** Whether the dish in {@code place} is what the order asks for. */
    private boolean answered(Order order, int place) {
        // Reads menu slots 0 to 2 directly, so cashier slots must come first in the menu.
        DishComposition held = RpComponents.getDish(menu.slots.get(place).getItem());
        return switch (place) {
            // The main must satisfy the full requested composition; sides and drinks only need the
            // right dish.
            case 0 -> held != null && held.satisfies(order.main());
            // When the order has no side, an empty place is the right answer.
            case 1 -> order.side()
                    .map(dish -> held != null && held.dish() == dish)
                    .orElseGet(() -> held == null);
            case 2 -> order.drink()
                    .map(dish -> held != null && held.dish() == dish)
                    .orElseGet(() -> held == null);
            // Unknown places count as answered so they never hold back a light.
            default -> true;
        };
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        g.fill(x, y, x + WIDTH, y + HEIGHT, PANEL);

        // The ticket itself.
        g.fill(x + 4, y + TICKET_TOP, x + WIDTH - 4, y + TICKET_BOTTOM, TICKET);

        // Without an order every light stays on waiting and no wanted dish is drawn.
        Order order = menu.order().orElse(null);
        if (order == null) {
            g.drawCenteredString(font, Component.translatable("screen.telrolio.cashier.no_order"),
                    x + WIDTH / 2, y + 46, LABEL);
        } else {
            g.drawString(font, Component.translatable("screen.telrolio.cashier.order"),
                    x + 8, y + TICKET_TOP + 4, HEADING, false);
        }

        for (int place = 0; place < 3; place++) {
            if (!menu.usesPlace(place)) {
                continue;
            }
            // Columns are 30 pixels apart starting 44 in, so column 2 sits at 104; the cards,
            // slots, lights and hover boxes all share this position.
            int px = x + 44 + menu.placeColumn(place) * 30;

            boolean ok = order != null && answered(order, place);

            // The card behind the wanted dish and its fillings.
            g.fill(px - 4, y + PLAQUE_Y - 4,
                    px - 4 + CARD_WIDTH, y + FILLINGS_Y + 12,
                    CARD);
            if (order != null) {
                ItemStack want = wanted(order, place);
                if (!want.isEmpty()) {
                    g.renderItem(want, px + 1, y + PLAQUE_Y);
                    drawFillings(g, want, px - 3, y + FILLINGS_Y);
                }
            }
            // The slot where the waiter puts the dish.
            g.fill(px, y + 64, px + 18, y + 64 + 18, SLOT);
            // Place name drawn 10 pixels above its card.
            g.drawString(font, Component.translatable(PLACE_KEYS[place]),
                    px - 4, y + PLAQUE_Y - 4 - 10, LABEL, false);

            // The status light: waiting, then answered.
            g.fill(px, y + STATUS_Y, px + 18, y + STATUS_Y + 2, ok ? DONE : WAITING);
        }

        // The player's inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                g.fill(x + 8 + col * 18, y + 118 + row * 18,
                        x + 8 + col * 18 + 18, y + 118 + row * 18 + 18, SLOT);
            }
        }
        // Hotbar row, 58 pixels below the first inventory row, leaving a 4-pixel gap after three
        // rows of 18.
        for (int col = 0; col < 9; col++) {
            g.fill(x + 8 + col * 18, y + 118 + 58,
                    x + 8 + col * 18 + 18, y + 118 + 76, SLOT);
        }
    }

    /** Draws a dish's fillings at half size, side by side. */
    private void drawFillings(GuiGraphics g, ItemStack want, int x, int y) {
        DishComposition composition = RpComponents.getDish(want);
        if (composition == null || composition.fillings().isEmpty()) {
            return;
        }
        // Drawing at half size inside a pushed pose keeps the scaling from leaking into later
        // rendering.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(0.5f, 0.5f, 1f);
        int step = 0;
        for (Ingredient filling : composition.fillings()) {
            // Each step is 16 units in scaled space, so 8 screen pixels; three fillings span 24
            // pixels on a 26-wide card.
            g.renderItem(new ItemStack(KitchenItems.item(filling)), step * 16, 0);
            step++;
        }
        g.pose().popPose();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);

        // Hovering a card shows the name of the wanted dish instead of the usual tooltip.
        Order order = menu.order().orElse(null);
        if (order != null) {
            for (int place = 0; place < 3; place++) {
                if (!menu.usesPlace(place)) {
                    continue;
                }
                int px = leftPos + 44 + menu.placeColumn(place) * 30;
                // Must match the card rectangle drawn in renderBg, or the tooltip and the card
                // disagree.
                if (mouseX >= px - 4 && mouseX < px - 4 + CARD_WIDTH
                        && mouseY >= topPos + PLAQUE_Y - 4
                        && mouseY < topPos + FILLINGS_Y + 12) {
                    ItemStack want = wanted(order, place);
                    if (!want.isEmpty()) {
                        g.renderComponentTooltip(font, List.of(want.getHoverName()), mouseX, mouseY);
                    }
                    // Returning skips the regular tooltip, so only one tooltip shows over a card.
                    return;
                }
            }
        }
        renderTooltip(g, mouseX, mouseY);
    }
}
