/*
 * Shows a shop's offers as a list with tabs and a search box, drawn from flat fills, and sends
 * trades to the server. init creates the search box and one tab button per section, and both reset
 * the scroll and call rebuild, which refills the visible rows. Each row keeps its offer's index
 * counted across every section. rowAt maps the mouse to a visible row for both clicks and
 * hovering. A click sends a ShopTradePayload with that index, a quantity of 1 or a full stack, and
 * whether the player is selling. The same index reads the per-row stock from the menu's stock
 * list.
 */
package com.telrolio.client.screen;

import com.telrolio.menu.ShopMenu;
import com.telrolio.network.ShopTradePayload;
import com.telrolio.shop.Offer;
import com.telrolio.shop.Shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * L'écran d'une boutique : sections par onglets, recherche, défilement à la
 * molette. Chaque ligne montre l'article, son stock et les deux prix — à
 * gauche la reprise de la boutique au joueur, à droite son achat.
 *
 * Clic gauche pour acheter, clic droit pour revendre, Maj pour une pile entière.
 */
public class ShopScreen extends AbstractContainerScreen<ShopMenu> {

    private static final int WIDTH = 256, HEIGHT = 222;
    private static final int LIST_LEFT = 8, LIST_WIDTH = 240;
    private static final int TABS_Y = 4, TABS_HEIGHT = 16;
    private static final int SEARCH_Y = 23, SEARCH_HEIGHT = 12;
    private static final int HEADER_Y = 38, LIST_TOP = 47, ROW_HEIGHT = 16, ROWS = 5;
    /**
     * 47 + 16 * 5 = 127, just above the inventory label at 130.
     */
    private static final int LIST_BOTTOM = LIST_TOP + ROW_HEIGHT * ROWS;
    /** Largeur réservée au titre, avant le champ de recherche. */
    private static final int TITLE_WIDTH = 88;
    /** Colonnes, en marge de la ligne (comptée depuis LIST_LEFT). */
    private static final int COLUMN_ICON = 0, COLUMN_NAME = 20;
    private static final int COLUMN_STOCK = 152, COLUMN_SELL = 192, COLUMN_BUY = 230;
    /**
     * Offset from LIST_LEFT like the columns: the 3-pixel bar spans 235 to 238, past the buy
     * column's right edge at 230 and inside the 240-pixel list.
     */
    private static final int SCROLLBAR_X = 235;

    private static final int PANEL = 0xFF2B2B2B, LIST_BACKGROUND = 0xFF1E1E1E;
    private static final int ROW_EVEN = 0xFF303030, ROW_ODD = 0xFF373737, ROW_HOVER = 0xFF4E4E4E;
    private static final int TEXT = 0xFFE0E0E0, HEADING = 0xFF9A9A9A;
    private static final int PRICE_BUY = 0xFFFFD24C, PRICE_SELL = 0xFF7CD97C;
    private static final int NONE = 0xFF6A6A6A, STOCK = 0xFF9FC7E8, OUT_OF_STOCK = 0xFFB46464;
    private static final int SCROLLBAR = 0xFF5A5A5A;

    /** Une ligne affichée : l'offre et sa place dans la boutique. */
    private record Row(int offerIndex, Offer offer) {}

    /**
     * Rows in display order; scroll indexes into it, and only rebuild clears and refills it.
     */
    private final List<Row> visible = new ArrayList<>();
    private EditBox search;
    /**
     * Active section index; it is ignored while the search box has text.
     */
    private int tab = 0;
    /**
     * Index of the first row shown; mouseScrolled keeps it between 0 and maxScroll, and a new tab
     * or query resets it to 0.
     */
    private int scroll = 0;

    public ShopScreen(ShopMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // Étiquette d'inventaire sous la liste, titre sur la ligne de la recherche.
        this.inventoryLabelY = 130;
        this.titleLabelX = 8;
        this.titleLabelY = 25;

        // The box starts after the 88-pixel title area, at x 96, and stops 8 pixels from the
        // right, so it is 256 - 8 - 96 = 152 wide.
        int searchLeft = 8 + TITLE_WIDTH;
        search = new EditBox(font, leftPos + searchLeft, topPos + SEARCH_Y,
                WIDTH - 8 - searchLeft, SEARCH_HEIGHT, Component.literal("Rechercher"));
        search.setHint(Component.literal("Rechercher..."));
        // Each edit of the query returns to the top of a freshly rebuilt list.
        search.setResponder(query -> {
            scroll = 0;
            rebuild();
        });
        addRenderableWidget(search);

        List<Shop.Section> sections = menu.shop().sections();
        // Tabs share the 240-pixel width by integer division; e.g. 3 sections get 80 pixels each,
        // drawn 79 wide for a 1-pixel gap. The empty check avoids dividing by zero for a shop
        // without sections.
        int tabWidth = sections.isEmpty() ? LIST_WIDTH : LIST_WIDTH / sections.size();
        for (int i = 0; i < sections.size(); i++) {
            int index = i;
            addRenderableWidget(new Button.Builder(Component.translatable(sections.get(index).name()), b -> {
                tab = index;
                scroll = 0;
                rebuild();
            })
                    .pos(leftPos + LIST_LEFT + i * tabWidth, topPos + TABS_Y)
                    .size(tabWidth - 1, TABS_HEIGHT)
                    .build());
        }
        // Builds the first list only after the search box exists, so rebuild reads its empty
        // value.
        rebuild();
    }

    /**
     * Recalcule la liste visible : onglet actif, ou recherche quand il y en a
     * une (sur toutes les sections). L'index d'offre compte à travers toutes
     * les sections, comme le menu — c'est lui que le serveur attend.
     */
    private void rebuild() {
        visible.clear();
        List<Shop.Section> sections = menu.shop().sections();
        // search is null only if rebuild runs before init creates the box; lower-casing with the
        // root locale makes matching ignore case.
        String needle = search == null ? "" : search.getValue().toLowerCase(Locale.ROOT);
        int index = 0;
        for (int section = 0; section < sections.size(); section++) {
            for (Offer offer : sections.get(section).offers()) {
                boolean onTab = section == tab;
                // With a query, an offer from any section matches when its item description
                // contains the text, and the tab is ignored; without one, only the active tab's
                // offers show.
                boolean matches = !needle.isEmpty()
                        && offer.item().getDescription().getString().toLowerCase(Locale.ROOT).contains(needle);
                if (needle.isEmpty() ? onTab : matches) visible.add(new Row(index, offer));
                // Counts every offer, shown or not, so with sections of 3 and 4 offers the second
                // section's first offer is index 3.
                index++;
            }
        }
    }

    private int maxScroll() {
        // e.g. 12 rows with 5 shown allow scrolling to 7; 5 rows or fewer give 0.
        return Math.max(0, visible.size() - ROWS);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Recherche active : la touche d'inventaire sert à taper, pas à fermer l'écran.
        if (search.canConsumeInput() && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            search.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // One row per wheel event, against the sign of deltaY so that scrolling up shows earlier
        // rows; the mouse position is ignored and the event is always consumed.
        scroll = Math.clamp(scroll - (int) Math.signum(deltaY), 0, maxScroll());
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = rowAt(mouseX, mouseY);
        if (row >= 0) {
            // Shift sends the item's default max stack size as the quantity (e.g. 64), otherwise
            // 1; offerIndex is the cross-section index.
            Row clicked = visible.get(row);
            // Only button 1 counts as selling; any other button, middle included, counts as
            // buying.
            boolean selling = button == 1; // clic droit : vendre à la boutique
            // Achat ou reprise, selon ce que la boutique fait sur cette ligne.
            if (selling ? clicked.offer().buysFromPlayer() : clicked.offer().sellsToPlayer())
                PacketDistributor.sendToServer(new ShopTradePayload(clicked.offerIndex(),
                        hasShiftDown() ? clicked.offer().item().getDefaultMaxStackSize() : 1, selling));
            // A click on a listed row is consumed even when the offer doesn't allow that
            // direction: no trade is sent and the superclass never sees it.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Index d'affichage de la ligne sous le curseur, ou -1. */
    private int rowAt(double mouseX, double mouseY) {
        int left = leftPos + LIST_LEFT, top = topPos + LIST_TOP;
        // Right edge inclusive, bottom exclusive over an 80-pixel-tall list; e.g. scroll 2 with
        // the mouse 35 pixels below the top gives row 2 + 35/16 = 4.
        if (mouseX < left || mouseX > left + LIST_WIDTH || mouseY < top || mouseY >= top + LIST_BOTTOM - LIST_TOP) return -1;
        int row = scroll + ((int) mouseY - top) / ROW_HEIGHT;
        // Empty slots below the last row give -1 as well.
        return row < visible.size() ? row : -1;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + WIDTH, topPos + HEIGHT, PANEL);
        g.fill(leftPos + LIST_LEFT, topPos + LIST_TOP, leftPos + LIST_LEFT + LIST_WIDTH, topPos + LIST_BOTTOM, LIST_BACKGROUND);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        drawHeadings(g);
        int hovered = rowAt(mouseX, mouseY);
        // At most 5 rows, stopping at the end of the list; hover is compared with the absolute
        // index, since rowAt already adds scroll.
        for (int slot = 0; slot < ROWS && slot + scroll < visible.size(); slot++)
            drawRow(g, visible.get(slot + scroll), slot, slot + scroll == hovered);
        drawScrollbar(g);
        if (visible.isEmpty())
            g.drawCenteredString(font, "Rien ici", leftPos + WIDTH / 2, topPos + LIST_TOP + ROW_HEIGHT + 8, NONE);
        // A hovered row shows the offer tooltip in place of the slot tooltip, so only one is
        // drawn.
        if (hovered >= 0) drawOfferTooltip(g, visible.get(hovered).offer(), mouseX, mouseY);
        else renderTooltip(g, mouseX, mouseY);
    }

    private void drawHeadings(GuiGraphics g) {
        int left = leftPos + LIST_LEFT, y = topPos + HEADER_Y;
        g.drawString(font, "Article", left + COLUMN_NAME, y, HEADING, false);
        // Stock heading only for stocked shops; the resale heading appears if at least one offer
        // anywhere in the shop buys from the player.
        if (menu.shop().stocked()) right(g, "Stock", left + COLUMN_STOCK, y, HEADING);
        if (menu.shop().offers().stream().anyMatch(Offer::buysFromPlayer))
            right(g, "Reprise", left + COLUMN_SELL, y, PRICE_SELL);
        right(g, "Achat", left + COLUMN_BUY, y, PRICE_BUY);
        // Filet sous les intitulés, pour les distinguer de la première ligne.
        g.fill(left, topPos + HEADER_Y + 9, left + LIST_WIDTH, topPos + HEADER_Y + 10, 0xFF454545);
    }

    private void drawRow(GuiGraphics g, Row row, int slot, boolean hovered) {
        int left = leftPos + LIST_LEFT, y = topPos + LIST_TOP + slot * ROW_HEIGHT;
        g.fill(left, y, left + LIST_WIDTH, y + ROW_HEIGHT,
                hovered ? ROW_HOVER : (slot % 2 == 0 ? ROW_EVEN : ROW_ODD));
        Offer offer = row.offer();
        ItemStack shown = offer.stack(1);
        g.renderItem(shown, left + COLUMN_ICON + 2, y);
        // Name cut to 152 - 20 - 6 = 126 pixels so that it stops before the stock column.
        String name = font.plainSubstrByWidth(shown.getHoverName().getString(), COLUMN_STOCK - COLUMN_NAME - 6);
        g.drawString(font, name, left + COLUMN_NAME, y + 4, TEXT, false);
        if (menu.shop().stocked()) {
            // An index past the end of the stock list counts as zero held and shows "epuise".
            int held = row.offerIndex() < menu.stock().size() ? menu.stock().get(row.offerIndex()) : 0;
            right(g, held > 0 ? "x" + held : "epuise", left + COLUMN_STOCK, y + 4,
                    held > 0 ? STOCK : OUT_OF_STOCK);
        }
        if (offer.buysFromPlayer()) right(g, money(offer.sellCents()), left + COLUMN_SELL, y + 4, PRICE_SELL);
        else right(g, "-", left + COLUMN_SELL, y + 4, NONE);
        if (offer.sellsToPlayer()) right(g, money(offer.buyCents()), left + COLUMN_BUY, y + 4, PRICE_BUY);
        else right(g, "-", left + COLUMN_BUY, y + 4, NONE);
    }

    private void drawScrollbar(GuiGraphics g) {
        int range = maxScroll();
        // Nothing is drawn when every row fits.
        if (range == 0) return;
        int x = leftPos + LIST_LEFT + SCROLLBAR_X, bar = LIST_BOTTOM - LIST_TOP;
        // The thumb is sized by the share of rows shown, at least 8 pixels; e.g. 20 rows give 80 *
        // 5 / 20 = 20 pixels.
        int thumb = Math.max(8, bar * ROWS / visible.size());
        // The thumb moves through the rest of the track in proportion to scroll; with 20 rows
        // (range 15), scroll 15 puts it 60 pixels down, touching the bottom.
        int y = topPos + LIST_TOP + (bar - thumb) * scroll / range;
        g.fill(x, topPos + LIST_TOP, x + 3, topPos + LIST_BOTTOM, LIST_BACKGROUND);
        g.fill(x, y, x + 3, y + thumb, SCROLLBAR);
    }

    private void drawOfferTooltip(GuiGraphics g, Offer offer, int mouseX, int mouseY) {
        ItemStack shown = offer.stack(1);
        List<Component> lines = new ArrayList<>(Screen.getTooltipFromItem(minecraft, shown));
        lines.add(Component.empty());
        if (offer.sellsToPlayer()) {
            lines.add(Component.literal("Clic gauche : acheter 1 (" + money(offer.buyCents()) + ")")
                    .withStyle(ChatFormatting.GRAY));
            // The Shift hint appears only for items stacking above 1, matching the quantity
            // mouseClicked sends.
            int stack = offer.item().getDefaultMaxStackSize();
            if (stack > 1) lines.add(Component.literal("Maj + clic gauche : acheter " + stack)
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        if (offer.buysFromPlayer())
            lines.add(Component.literal("Clic droit : revendre 1 (" + money(offer.sellCents()) + ")")
                    .withStyle(ChatFormatting.GRAY));
        else lines.add(Component.literal("Cette boutique ne rachete pas").withStyle(ChatFormatting.DARK_GRAY));
        g.renderComponentTooltip(font, lines, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Tronqué : le titre partage la ligne avec la recherche.
        g.drawString(font, font.plainSubstrByWidth(title.getString(), TITLE_WIDTH - 4), titleLabelX, titleLabelY, TEXT, false);
        // Inventory label at fixed x 8, at the y set in init, below the list.
        g.drawString(font, playerInventoryTitle, 8, inventoryLabelY, HEADING, false);
    }

    /** Dessine un texte aligné à droite sur {@code rightEdge}. */
    private void right(GuiGraphics g, String text, int rightEdge, int y, int colour) {
        // font.width measures the text so its right end lands on rightEdge.
        g.drawString(font, text, rightEdge - font.width(text), y, colour, false);
    }

    /** 12345 → "123,45" avec un espace de milliers. */
    private static String money(long cents) {
        // Whole units come from integer division; e.g. 1234567 gives "12345", and a space goes
        // before any digit with a multiple of 3 digits after it, making "12 345".
        String units = String.valueOf(cents / 100);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < units.length(); i++) {
            if (i > 0 && (units.length() - i) % 3 == 0) out.append(' ');
            out.append(units.charAt(i));
        }
        // The remainder is padded to two digits, so 1234567 becomes "12 345,67" and 5 becomes
        // "0,05".
        return out + "," + String.format("%02d", cents % 100);
    }
}
