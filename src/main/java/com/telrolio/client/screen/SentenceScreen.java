/*
 * Lets the user pick an offence for a named suspect: one button per Prison.Offence constant shows
 * its label and minutes, sends a SentencePayload with the suspect's id and the offence's position,
 * then closes. The release button closes without sending anything. The game keeps running while
 * this screen is open, because it does not pause.
 */
package com.telrolio.client.screen;

import com.telrolio.network.SentencePayload;
import com.telrolio.server.police.Prison;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Le barème : un bouton par chef d'accusation, avec sa peine. Elle court tant que l'accusé est en ligne. */
public class SentenceScreen extends Screen {
    private final UUID suspect;
    private final String name;

    public SentenceScreen(UUID suspect, String name) {
        super(Component.literal("Bareme"));
        this.suspect = suspect;
        this.name = name;
    }

    @Override
    protected void init() {
        super.init();
        Prison.Offence[] chefs = Prison.Offence.values();
        // Buttons are 22 pixels apart, so this centres the block vertically; e.g. 5 offences on a
        // 240-high screen start at (240 - 110) / 2 = 65.
        int top = (height - chefs.length * 22) / 2;
        for (int i = 0; i < chefs.length; i++) {
            Prison.Offence chef = chefs[i];
            // Copy of i for the lambda; the server gets this array position, so it relies on the
            // order of Prison.Offence.values().
            int id = i;
            addRenderableWidget(Button.builder(
                    Component.literal(chef.label + "  -  " + chef.minutes() + " min"),
                    b -> {
                        PacketDistributor.sendToServer(new SentencePayload(suspect, id));
                        onClose();
                    }).pos(width / 2 - 110, top + i * 22).size(220, 20).build());
        }
        addRenderableWidget(Button.builder(Component.literal("Relacher"), b -> onClose())
                .pos(width / 2 - 50, top + chefs.length * 22 + 10).size(100, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        g.drawCenteredString(font, "Chef d'accusation - " + name, width / 2, 24, 0xFFFFFFFF);
        g.drawCenteredString(font, "Le temps ne court qu'en ligne", width / 2, 38, 0xFF8AA6C8);
    }

    @Override
    public void onClose() {
        // Clears the screen outright, returning to the game instead of to any screen shown before.
        minecraft.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
