// Stand-in for Minecraft's GuiGraphics: draws nothing, but records every text, tooltip and item drawn so a run can read a screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    /** What a record is: a string drawn on the screen, a tooltip line, or an item icon (its hover name). */
    public enum Kind { TEXT, TOOLTIP, ITEM }

    /** One thing drawn, at its screen position (the pose applied) and colour (0 for tooltips and items). */
    public record Drawn(Kind kind, String text, int x, int y, int color) {
    }

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** Everything recorded, in drawing order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    /** The texts of one kind, in drawing order. */
    public List<String> texts(Kind kind) {
        return drawn.stream().filter(d -> d.kind() == kind).map(Drawn::text).toList();
    }

    /** The strings drawn on the screen (not tooltips or items), in drawing order. */
    public List<String> strings() {
        return texts(Kind.TEXT);
    }

    /** Every recorded text joined by new lines: handy for "does the screen show X". */
    public String shown() {
        return String.join("\n", drawn.stream().map(Drawn::text).toList());
    }

    /** Records what lands on the screen; a text drawn wholly off it (a label moved out of sight) is not shown. */
    private void record(Kind kind, String text, int x, int y, int color) {
        Vector3f at = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        // Only this stub skips off-screen text, taking each line as 9 pixels tall; the game draws
        // it anyway and the window clips it.
        if (at.x >= guiWidth || at.y >= guiHeight || at.y + 9 <= 0 || at.x + text.length() * Font.WIDTH_PER_CHAR <= 0) {
            return;
        }
        drawn.add(new Drawn(kind, text, Math.round(at.x), Math.round(at.y), color));
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        record(Kind.TEXT, text, x, y, color);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record(Kind.ITEM, stack.getHoverName().getString(), x, y, 0);
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        record(Kind.TOOLTIP, text.getString(), mouseX, mouseY, 0);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        // Each line is recorded as its own tooltip at the mouse position; the game draws all the
        // lines in one box.
        for (Component line : lines) {
            renderTooltip(font, line, mouseX, mouseY);
        }
    }
}
