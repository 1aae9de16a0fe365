/*
 * Displays a read-only identity card built from the ProfileSnapshot and Identity passed in at
 * construction. Both are kept for the screen's lifetime and read on every frame, so the card shows
 * whatever they hold when drawn. init adds a single close button. render paints a fixed 240 by 140
 * card, centred horizontally, then text lines stepped down the card, with issued and formatMoney
 * turning raw numbers into display strings. Closing clears the screen, and the game keeps running
 * underneath.
 */
package com.telrolio.client.screen;

import com.telrolio.network.ProfileSnapshot;
import com.telrolio.server.city.Identity;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class IDCardScreen extends Screen {

    private final ProfileSnapshot profile;
    private final Identity identity;

    public IDCardScreen(Player player, ProfileSnapshot profile, Identity identity) {
        super(Component.literal("ID Card"));
        this.profile = profile;
        this.identity = identity;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again on resize, so the button is rebuilt to track the current size: 50 px
        // above the bottom edge, centred by offsetting half its 100 px width.
        this.addRenderableWidget(new Button.Builder(Component.literal("Fermer"), b -> this.onClose())
                .pos(this.width / 2 - 50, this.height - 50)
                .size(100, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        // Centres the 240 px card: on a 480 px wide window it starts at x 120.
        int cardX = this.width / 2 - 120;
        int cardY = 40;
        int cardW = 240;
        int cardH = 140;

        // Card background and border
        g.fill(cardX, cardY, cardX + cardW, cardY + cardH, 0xFFE8D4B8);
        // Four 3 px strips drawn over the fill make the border (top, bottom, left, right); they
        // overlap at the corners in the same colour.
        g.fill(cardX, cardY, cardX + cardW, cardY + 3, 0xFF8B7355);
        g.fill(cardX, cardY + cardH - 3, cardX + cardW, cardY + cardH, 0xFF8B7355);
        g.fill(cardX, cardY, cardX + 3, cardY + cardH, 0xFF8B7355);
        g.fill(cardX + cardW - 3, cardY, cardX + cardW, cardY + cardH, 0xFF8B7355);

        // Header
        String title = "CARTE D'IDENTIT\u00c9";
        g.drawCenteredString(font, title, this.width / 2, cardY + 12, 0xFF000000);

        // Content
        int lineY = cardY + 35;
        g.drawString(font, "Nom: " + identity.name(), cardX + 15, lineY, 0xFF000000);
        lineY += 20;

        g.drawString(font, "M\u00e9tier: " + profile.jobName(), cardX + 15, lineY, 0xFF000000);
        lineY += 20;

        g.drawString(font, "Solde: \u00a7a$" + formatMoney(profile.balanceCents()), cardX + 15, lineY, 0xFF000000);
        lineY += 20;

        // Footer info
        g.drawString(font, "Delivree le " + issued(), cardX + 15, lineY, 0xFF666666);
        lineY += 17;

        // A UUID string always starts with eight hex digits before its first hyphen, so the card
        // number is that first group.
        String idStr = identity.id().toString().substring(0, 8);
        g.drawString(font, "No " + idStr, cardX + 15, lineY, 0xFF666666);
    }

    /** Formatted issue date; guards never-issued identities (epoch 0 would read as 1970). */
    private String issued() {
        long seconds = identity.issuedEpochSeconds();
        if (seconds == 0L) {
            return "(inconnue)";
        }
        return DateTimeFormatter.ofPattern("dd/MM/yyyy")
                .withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochSecond(seconds));
    }

    /**
     * Splits integer cents into whole units and a two-digit remainder: 12345 gives 123 and 45,
     * printed as 123.45, and 7 prints as 0.07 thanks to the %02d padding.
     */
    private String formatMoney(long cents) {
        long dollars = cents / 100;
        long remainder = cents % 100;
        return String.format("%d.%02d", dollars, remainder);
    }

    @Override
    public void onClose() {
        // Setting null closes the GUI and hands input back to the game rather than reopening an
        // earlier screen.
        this.minecraft.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        // False lets the world keep ticking in single player while the card is open.
        return false;
    }
}
