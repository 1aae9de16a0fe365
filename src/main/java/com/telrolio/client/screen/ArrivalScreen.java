/*
 * Shows a non-pausing welcome screen that lists the city's rules on a dark panel and offers two
 * buttons: one sends a RequestIdCardPayload to the server and closes, the other only closes.
 * Whether the player already holds a card is passed in by the caller at construction and never
 * rechecked, so it sets both the request button's label and whether it can be clicked. The panel's
 * height is worked out from the number of rules, so adding a rule needs no other layout change.
 */
package com.telrolio.client.screen;

import com.telrolio.network.RequestIdCardPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Welcome screen: the city's rules, plus a button that asks the server for the
 * identity card. The button is disabled when the player already has one.
 */
public class ArrivalScreen extends Screen {

    /**
     * Each rule is drawn on one line with a "- " prefix, 14 pixels below the previous one.
     */
    private static final String[] RULES = {
        "Ici, rien ne se fabrique : tout s'achete.",
        "Seules la cuisine et la culture du cannabis se travaillent de vos mains.",
        "Choisissez un metier a la mairie ; chaque tache faite est payee.",
        "Le metro relie la ville, votre terrain et votre lieu de travail.",
        "Pas de loyer : votre maison, vous la batissez et vous l'achetez bloc par bloc.",
        "Gardez votre carte d'identite sur vous - les tourniquets et la police la demandent."
    };

    /**
     * Fixed when the screen is built; it reflects what the caller knew at that moment.
     */
    private final boolean hasCard;

    public ArrivalScreen(boolean hasCard) {
        super(Component.literal("Bienvenue"));
        this.hasCard = hasCard;
    }

    @Override
    protected void init() {
        super.init();
        Button card = Button.builder(Component.literal(hasCard
                        ? "Vous avez deja votre carte"
                        : "Recevoir ma carte d'identite"),
                b -> {
                    // The request is sent and the screen closes at once, so no answer from the
                    // server is shown here.
                    PacketDistributor.sendToServer(new RequestIdCardPayload());
                    onClose();
                })
                .pos(width / 2 - 110, height - 66).size(220, 20).build();
        // Turning the button off when a card is already held keeps its click handler from sending
        // the request.
        card.active = !hasCard;
        addRenderableWidget(card);
        addRenderableWidget(Button.builder(Component.literal("Fermer"), b -> onClose())
                .pos(width / 2 - 50, height - 40).size(100, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        // Capped at 340 while leaving at least 20 pixels on each side; a 300-wide window gives w =
        // 260 and x = 20.
        int w = Math.min(340, width - 40);
        int x = (width - w) / 2;
        int y = 30;
        // A 42-pixel header plus 14 pixels per rule; with six rules h = 42 + 84 = 126.
        int h = 42 + RULES.length * 14;
        // Drawn after super.render so the panel and its text are painted over what the base screen
        // drew.
        g.fill(x, y, x + w, y + h, 0xF01A1A1E);
        g.fill(x, y, x + w, y + 2, 0xFF3B6EA5);
        g.drawCenteredString(font, "BIENVENUE EN VILLE", width / 2, y + 12, 0xFFFFFFFF);
        g.drawCenteredString(font, "Poste de police - aeroport", width / 2, y + 24, 0xFF8AA6C8);
        int line = y + 42;
        for (String rule : RULES) {
            g.drawString(font, "- " + rule, x + 12, line, 0xFFD8D8D8);
            line += 14;
        }
    }

    @Override
    public void onClose() {
        // Clearing the screen returns the player straight to the game.
        minecraft.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
