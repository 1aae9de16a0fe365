/*
 * Builds the phone UI from two values given at construction: the contact lines and the current
 * call label, which is empty when no call is running. init adds widgets for up to six contacts
 * from the scroll offset, plus a hang-up button during a call and a message box with a send button
 * once an SMS target is set. render and renderBackground paint the panel and labels at positions
 * matching init. Choosing SMS or scrolling changes screen state and calls rebuildWidgets, with
 * scrolling carrying typed text over in draft. Every action goes through send, which posts a
 * PhonePayload to the server and closes the screen.
 */
package com.telrolio.client.screen;

import com.telrolio.network.PhonePayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The directory of who is reachable, and a small message box.
 *
 * <p>Each contact row is a pipe-separated line (id, name, status) with a
 * call button and an SMS button; the call button is greyed out when the
 * contact is busy or a call is already running. During a call a hang-up
 * button sits above the list.</p>
 */
public class PhoneScreen extends Screen {
    private static final int WIDTH = 176;
    private static final int ROW_HEIGHT = 22;
    private static final int VISIBLE_ROWS = 6;

    private final List<String> contacts;
    /**
     * Empty outside a call; otherwise shown as the subtitle, and it disables every call button.
     */
    private final String inCall;
    /**
     * Set by an SMS button; while non-null the panel grows and init adds the message box.
     */
    private UUID writingTo;
    private String writingToName = "";
    private EditBox message;
    /**
     * Keeps typed text across rebuilds, since rebuildWidgets replaces the EditBox.
     */
    private String draft = "";
    private int scroll;

    public PhoneScreen(List<String> contacts, String inCall) {
        super(Component.literal("Telephone"));
        this.contacts = contacts;
        this.inCall = inCall;
    }

    private int left() {
        return (this.width - WIDTH) / 2;
    }

    private int top() {
        return (this.height - panelHeight()) / 2;
    }

    private int panelHeight() {
        // 46 px header, six 22 px rows and a 14 px bottom margin make 192 px, plus 46 for the
        // message area while writing, giving 238.
        return 46 + VISIBLE_ROWS * ROW_HEIGHT + (writingTo == null ? 0 : 46) + 14;
    }

    @Override
    protected void init() {
        super.init();
        int x = left();
        int y = top() + 40;
        // During a call the hang-up button takes the first slot and pushes the list down 28 px;
        // render applies the same offset to the names.
        if (!inCall.isEmpty()) {
            addRenderableWidget(Button.builder(Component.literal("Raccrocher"),
                            b -> send(2, Util.NIL_UUID, ""))
                    .pos(x + 12, y).size(WIDTH - 24, 20).build());
            y += 28;
        }
        for (int i = scroll; i < contacts.size() && i < scroll + VISIBLE_ROWS; i++) {
            String[] cells = contacts.get(i).split("\\|", -1);
            // Lines with fewer than three cells get no buttons and no vertical space, but still
            // count toward the six-row window.
            if (cells.length < 3) {
                continue;
            }
            // UUID.fromString throws IllegalArgumentException if the first cell is not a UUID.
            UUID id = UUID.fromString(cells[0]);
            String name = cells[1];
            // Callable only when listed as "libre" and no call is running.
            boolean free = "libre".equals(cells[2]) && inCall.isEmpty();
            Button call = Button.builder(Component.literal("Appel"),
                            b -> send(0, id, ""))
                    .pos(x + WIDTH - 96, y).size(42, 18).build();
            call.active = free;
            addRenderableWidget(call);
            addRenderableWidget(Button.builder(Component.literal("SMS"), b -> {
                writingTo = id;
                writingToName = name;
                // The rebuild re-runs init, which now sees writingTo and adds the message box;
                // panelHeight grows, so top() recentres the taller panel.
                rebuildWidgets();
            }).pos(x + WIDTH - 50, y).size(38, 18).build());
            y += ROW_HEIGHT;
        }
        if (writingTo != null) {
            // 62 px above the panel bottom: the box and the send button 22 px below it fill the
            // extra 46 px.
            int boxY = top() + panelHeight() - 62;
            message = new EditBox(font, x + 12, boxY, WIDTH - 24, 18, Component.literal("Message"));
            message.setMaxLength(200);
            // Restores text saved by mouseScrolled before the rebuild.
            message.setValue(draft);
            addRenderableWidget(message);
            // Focusing the box lets the player type straight away.
            setInitialFocus(message);
            // Copied to a local so the send button keeps the target it was built for.
            UUID to = writingTo;
            addRenderableWidget(Button.builder(Component.literal("Envoyer"),
                            b -> send(3, to, message.getValue()))
                    .pos(x + 12, boxY + 22).size(WIDTH - 24, 18).build());
        }
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Enter or keypad Enter sends the message being written
        if (writingTo != null && (key == 257 || key == 335) && message != null) {
            send(3, writingTo, message.getValue());
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, contacts.size() - VISIBLE_ROWS);
        // Same clamp as the licence list; widgets are rebuilt only when the offset really changes,
        // since each rebuild recreates every button.
        int wanted = Math.max(0, Math.min(max, scroll - (int) Math.signum(scrollY)));
        if (wanted != scroll) {
            scroll = wanted;
            if (message != null) {
                // Saved first because the rebuild discards this EditBox and its text with it.
                draft = message.getValue();
            }
            rebuildWidgets();
        }
        return true;
    }

    private void send(int action, UUID target, String text) {
        PacketDistributor.sendToServer(new PhonePayload(action, target, text));
        // Every action closes the screen after sending, so the list is never updated in place.
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        int x = left();
        int y = top();
        int height = panelHeight();
        // A 4 px darker frame, the panel body, then a 20 px title band; drawn here so widgets
        // paint on top.
        graphics.fill(x - 4, y - 4, x + WIDTH + 4, y + height + 4, 0xFF101014);
        graphics.fill(x, y, x + WIDTH, y + height, 0xFF1C1C24);
        graphics.fill(x, y, x + WIDTH, y + 20, 0xFF2A2A38);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int x = left();
        int y = top();
        graphics.drawCenteredString(font, inCall.isEmpty() ? "TELEPHONE" : "EN LIGNE",
                x + WIDTH / 2, y + 6, inCall.isEmpty() ? 0xFFE0E0E0 : 0xFF57C77A);
        graphics.drawCenteredString(font, inCall.isEmpty() ? contacts.size() + " contact(s)" : inCall,
                x + WIDTH / 2, y + 26, 0xFF8A8A96);
        if (contacts.isEmpty()) {
            graphics.drawCenteredString(font, "Personne en ligne", x + WIDTH / 2, y + 60, 0xFF6A6A76);
        }
        // Same offsets init uses for the rows, so names line up with their buttons.
        int rowY = y + 40 + (inCall.isEmpty() ? 0 : 28);
        int shown = 0;
        for (int i = scroll; i < contacts.size() && shown < VISIBLE_ROWS; i++, shown++) {
            String[] cells = contacts.get(i).split("\\|", -1);
            if (cells.length < 3) {
                continue;
            }
            boolean free = "libre".equals(cells[2]);
            // Name on the first line of the 22 px row; busy contacts get a red "occupe" beneath
            // it.
            graphics.drawString(font, cells[1], x + 12, rowY + 1, 0xFFE0E0E0);
            if (!free) {
                graphics.drawString(font, "occupe", x + 12, rowY + 11, 0xFFC7574A);
            }
            rowY += ROW_HEIGHT;
        }
        if (writingTo != null) {
            // Sits 12 px above the message box at panelHeight - 62.
            graphics.drawString(font, "A " + writingToName, x + 12, top() + panelHeight() - 74, 0xFF8AA6C8);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
