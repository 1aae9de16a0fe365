/*
 * Client view of the bank menu: it shows pocket money, savings, the next interest payment and the
 * time left before it, all taken from static fields filled by state(). Every button only sends a
 * BankOpPayload with a deposit flag and an amount in cents, so no balance changes on this side.
 * What is shown changes only when state() is called again. The four static fields are shared by
 * every instance and read on each frame by renderLabels.
 */
package com.telrolio.client.screen;

import com.telrolio.menu.AtmMenu;
import com.telrolio.network.BankOpPayload;
import com.telrolio.server.economy.Bank;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The bank, as a menu: move money between your pockets and your savings.
 *
 * <p>The balances shown are the ones last sent by the server.
 */
public class AtmScreen extends AbstractContainerScreen<AtmMenu> {

    /** What one button moves, in cents. */
    private static final long[] AMOUNTS = {100_000, 1_000_000, 10_000_000};

    private static final int PANEL = 0xF01A1A1E;
    private static final int PANEL_BORDER = 0xFF3B6EA5;
    private static final int HINT = 0xFF8AA6C8;

    /** Latest state received from the server. */
    private static volatile long wallet;
    private static volatile long savings;
    private static volatile long nextInterest;
    /**
     * Ticks left before interest is paid; days() turns it into whole days for display.
     */
    private static volatile long ticksToInterest;

    /** Records the state sent by the server. */
    public static void state(long inHand, long inBank, long interest, long ticks) {
        // Each field is volatile on its own, so a reader sees every new value, but the four writes
        // are not one atomic update.
        wallet = inHand;
        savings = inBank;
        nextInterest = interest;
        ticksToInterest = ticks;
    }

    public AtmScreen(AtmMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Both init and renderBg centre the panel using this 230 by 190 size.
        this.imageWidth = 230;
        this.imageHeight = 190;
    }

    @Override
    protected void init() {
        super.init();
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        // One row per amount: deposit on the left at x + 12, withdraw on the right at x + 122,
        // rows 22 pixels apart from y + 78; with three amounts the rows sit at 78, 100 and 122,
        // and the "all" row at 144.
        for (int i = 0; i < AMOUNTS.length; i++) {
            // Copied into a local so each button's lambda keeps its own row's amount.
            long amount = AMOUNTS[i];
            addRenderableWidget(Button.builder(Component.literal("+ " + money(amount)),
                            b -> send(true, amount))
                    .pos(x + 12, y + 78 + i * 22).size(96, 20).build());
            addRenderableWidget(Button.builder(Component.literal("- " + money(amount)),
                            b -> send(false, amount))
                    .pos(x + 122, y + 78 + i * 22).size(96, 20).build());
        }
        // The lambda reads wallet when clicked, not when built, so it deposits whatever the last
        // server state showed; an empty wallet sends nothing.
        addRenderableWidget(Button.builder(Component.literal("Tout deposer"),
                        b -> send(true, wallet))
                .pos(x + 12, y + 78 + AMOUNTS.length * 22).size(96, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Tout retirer"),
                        b -> send(false, savings))
                .pos(x + 122, y + 78 + AMOUNTS.length * 22).size(96, 20).build());
    }

    /** Asks the server to move cents; nothing is sent for a non-positive amount. */
    private static void send(boolean deposit, long cents) {
        // Skips zero, which "Tout deposer" or "Tout retirer" pass when the balance shown is empty,
        // as well as any negative amount.
        if (cents > 0) {
            PacketDistributor.sendToServer(new BankOpPayload(deposit, cents));
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        g.fill(x, y, x + imageWidth, y + 2, PANEL_BORDER);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // renderLabels draws relative to the panel's top-left corner, so these offsets are not
        // added to x and y.
        g.drawCenteredString(font, "BANQUE", imageWidth / 2, 10, 0xFFFFFFFF);

        g.drawString(font, "En poche", 12, 30, HINT, false);
        g.drawString(font, money(wallet), 120, 30, 0xFFE0E0E0, false);
        g.drawString(font, "Sur le compte", 12, 44, HINT, false);
        g.drawString(font, money(savings), 120, 44, 0xFF57C77A, false);

        g.drawString(font,
                "Interets : +" + money(nextInterest) + " dans " + days(ticksToInterest),
                12, 60, 0xFF909090, false);
    }

    /** How long until interest pays, rounded up in whole days. */
    private static String days(long ticks) {
        // Ceiling division: any tick count from 1 up to DAY_TICKS gives 1, DAY_TICKS + 1 gives 2,
        // and zero gives 0; negative counts are clamped to 0.
        long d = Math.max(0, (ticks + Bank.DAY_TICKS - 1) / Bank.DAY_TICKS);
        // Both 0 and 1 are shown as less than a day, so "1 jours" never appears.
        return d <= 1 ? "moins d'un jour" : d + " jours";
    }

    /** Formats cents as a whole part with two decimals. */
    private static String money(long cents) {
        // Whole part and two-digit cents: 100000 gives "1000.00" and 5 gives "0.05".
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }
}
