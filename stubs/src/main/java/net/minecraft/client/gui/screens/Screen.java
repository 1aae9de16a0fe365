// Stand-in for Minecraft's Screen: holds its widgets, lays them out in init, draws them in render and routes input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    /** Host hook: whether shift counts as held (what {@link #hasShiftDown()} answers). */
    public static boolean shiftHeld;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** What the game calls when the screen is shown or resized: sets the size, then lays the widgets out anew. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        setFocused(null);
        init();
    }

    protected void init() {
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Empty in this stub, whereas Minecraft's Screen draws a dimmed or blurred backdrop here.
     */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    /** The widgets that take input, in the order they were added. */
    public List<GuiEventListener> children() {
        return children;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return focused != null && focused.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Unlike Minecraft's Screen, Tab and arrow keys do not move focus here; only escape and
        // the focused widget are handled.
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void tick() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public static boolean hasShiftDown() {
        // Minecraft polls both physical shift keys, whereas this stub returns only the host-set
        // flag.
        return shiftHeld;
    }

    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        // Gives only the item name, whereas Minecraft gives the stack's full tooltip lines.
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        return lines;
    }
}
