package com.norretra.client.screen;

import com.norretra.menu.BreedingBenchMenu;
import com.norretra.network.SetStrainNamePayload;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Breeding bench UI — an open book with a centre spine.
 *
 * Left page: the seed slot under a strain swatch in the strain's colour, plus its colour code.
 * Centre spine: a ribbon in the strain colour. Right page: the strain registry — the name with a
 * naming plate and seal button, the indica↔sativa lean bar and the type line.
 * Below: the player inventory (3×9 + hotbar). (200×210.)
 */
public class BreedingBenchScreen extends AbstractContainerScreen<BreedingBenchMenu> {
    private static final int INK      = 0xFF3A2A12;
    private static final int INK_SOFT = 0xFF5E482A;
    private static final int GOLD     = 0xFFB8912E;
    private static final int GOLD_HI  = 0xFFE7C766;
    private static final int PARCH_TOP = 0xFFF3E6C0;
    private static final int PARCH_BOT = 0xFFDCC38C;
    private static final int SPINE    = 0xFF6E4A24;

    private EditBox nameField;
    private String lastName = "\u0000";
    /** Ticks elapsed; drives the swatch shimmer and the sparkles. */
    private float animTime;
    /** "Just renamed" flash amount — fades to 0. */
    private float nameFlash;

    public BreedingBenchScreen(BreedingBenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 210;
    }

    @Override
    protected void init() {
        super.init();
        this.inventoryLabelY = 114;
        this.inventoryLabelX = 19;

        nameField = new EditBox(this.font, leftPos + 111, topPos + 87, 72, 10,
                Component.translatable("container.norretra.breeding_bench.name"));
        nameField.setMaxLength(24);
        nameField.setBordered(false);
        nameField.setTextColor(0xFF2A1E0C);
        nameField.setTextColorUneditable(0xFF6B5A38);
        nameField.setHint(Component.translatable("container.norretra.breeding_bench.hint"));
        nameField.setValue(ModDataComponents.getStrain(menu.getSeed()).name());
        addRenderableWidget(nameField);

        addRenderableWidget(new SealButton(leftPos + 112, topPos + 101, 70, 12, this::applyName));
    }

    private void applyName() {
        String value = nameField.getValue().trim();
        if (!value.isEmpty()) {
            PacketDistributor.sendToServer(new SetStrainNamePayload(value));
        }
    }

    @Override
    protected void containerTick() {
        animTime += 1f;
        ItemStack seed = menu.getSeed();
        String current = seed.isEmpty() ? "" : ModDataComponents.getStrain(seed).name();
        if (!current.equals(lastName)) {
            // The strain got a (new) name.
            if (!current.isEmpty()) {
                nameFlash = 1.0f;
                Minecraft.getInstance().getSoundManager()
                        .play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.1f));
            }
            lastName = current;
            if (!nameField.isFocused()) {
                nameField.setValue(current);
            }
        }
        if (nameFlash > 0f) {
            nameFlash = Math.max(0f, nameFlash - 0.045f);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if ((keyCode == 257 || keyCode == 335) && nameField.isFocused()) {
            applyName();
            return true;
        }
        // While typing a name, keep keys (e.g. the inventory key) in the field; Escape still closes.
        if (keyCode != 256 && nameField.canConsumeInput()) {
            nameField.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = leftPos, t = topPos;
        int bx0 = l + 8,   bx1 = l + 192;
        int by0 = t + 12,  by1 = t + 112;
        int spine = l + 100;

        // Drop shadow + ink border + gold rule.
        g.fill(bx0 + 3, by0 + 4, bx1 + 3, by1 + 4, 0x50000000);
        g.fill(bx0 - 3, by0 - 3, bx1 + 3, by1 + 3, INK);
        g.fill(bx0 - 2, by0 - 2, bx1 + 2, by1 + 2, GOLD);

        // Parchment body + shaded top/bottom edges + centre spine.
        g.fillGradient(bx0, by0, bx1, by1, PARCH_TOP, PARCH_BOT);
        g.fillGradient(bx0, by0, bx1, by0 + 10, 0x33000000, 0x00000000);
        g.fillGradient(bx0, by1 - 12, bx1, by1, 0x00000000, 0x33000000);
        g.fill(spine - 3, by0, spine + 3, by1, SPINE);
        g.fill(spine - 1, by0, spine, by1, 0x40FFFFFF);
        g.fillGradient(spine + 3, by0, spine + 11, by1, 0x22000000, 0x00000000);
        g.fillGradient(spine - 11, by0, spine - 3, by1, 0x00000000, 0x22000000);

        // Page frames + corner flourishes.
        pageFrame(g, bx0 + 4, by0 + 4, spine - 5, by1 - 4);
        pageFrame(g, spine + 5, by0 + 4, bx1 - 4, by1 - 4);
        for (int[] c : new int[][]{{bx0 + 4, by0 + 4}, {spine - 5, by0 + 4}, {spine + 5, by0 + 4}, {bx1 - 4, by0 + 4},
                                    {bx0 + 4, by1 - 4}, {spine - 5, by1 - 4}, {spine + 5, by1 - 4}, {bx1 - 4, by1 - 4}}) {
            flourish(g, c[0], c[1]);
        }

        StrainData strain = menu.getSeed().isEmpty() ? null : ModDataComponents.getStrain(menu.getSeed());

        // Left page — strain swatch + seed slot.
        int swx0 = l + 30, swy0 = t + 26, swx1 = l + 78, swy1 = t + 62;
        g.fill(swx0 - 2, swy0 - 2, swx1 + 2, swy1 + 2, INK);
        g.fill(swx0 - 1, swy0 - 1, swx1 + 1, swy1 + 1, GOLD);
        if (strain != null) {
            int c = 0xFF000000 | strain.color();
            g.fillGradient(swx0, swy0, swx1, swy1, brighten(c, 1.15f), darken(c, 0.8f));
            // Living shimmer band across the swatch.
            float sh = (Mth.sin((animTime + partialTick) * 0.05f) + 1f) * 0.5f;
            int a = (int) (40 + sh * 40);
            g.fill(swx0, swy0, swx1, swy0 + 6, (a << 24) | 0xFFFFFF);
        } else {
            g.fillGradient(swx0, swy0, swx1, swy1, 0xFFB8AC86, 0xFF9C8F63);
        }
        slot(g, l + 46, t + 82);

        // Right page — naming plate (shown when a seed is present).
        if (strain != null) {
            int fx0 = l + 108, fy0 = t + 84, fx1 = l + 186, fy1 = t + 98;
            g.fill(fx0, fy0, fx1, fy1, INK);
            g.fillGradient(fx0 + 1, fy0 + 1, fx1 - 1, fy1 - 1, 0xFFF6EBC6, 0xFFE7D6A6);
            g.fill(fx0 + 1, fy0 + 1, fx1 - 1, fy0 + 2, 0x30000000);
            g.fill(fx0 + 1, fy1 - 1, fx1 - 1, fy1, GOLD);     // gold bottom line
        }

        // Player inventory tray.
        g.fill(l + 14, t + 116, l + 186, t + 202, INK);
        g.fillGradient(l + 15, t + 117, l + 185, t + 201, 0xFFF3E6C0, 0xFFDCC38C);

        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 126 + row * 18);
        for (int col = 0; col < 9; col++) slot(g, l + 19 + col * 18, t + 186);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int l = leftPos, t = topPos;
        int leftCenter  = l + 54;
        int rightCenter = l + 146;
        float time = animTime + partialTick;

        centered(g, Component.translatable("container.norretra.breeding_bench.specimen").getString(),
                leftCenter, t + 16, INK_SOFT);
        centered(g, Component.translatable("container.norretra.breeding_bench.registry").getString(),
                rightCenter, t + 16, INK_SOFT);

        StrainData strain = menu.getSeed().isEmpty() ? null : ModDataComponents.getStrain(menu.getSeed());

        // The seed "hangs" a ribbon in its colour over the spine.
        if (strain != null) {
            drawRibbon(g, l + 100, t + 6, 0xFF000000 | strain.color());
        }

        if (strain == null) {
            centered(g, Component.translatable("container.norretra.breeding_bench.empty").getString(),
                    rightCenter, t + 52, 0xFF8A7B55);
            nameField.visible = false;
            renderTooltip(g, mouseX, mouseY);
            return;
        }

        nameField.visible = true;
        int flowerColor = 0xFF000000 | strain.color();
        int textColor = readable(strain.color());

        // --- Name entry on the plate (centred, colour matches the strain) ---
        String display = strain.isNamed() ? strain.name()
                : Component.translatable("container.norretra.breeding_bench.unnamed").getString();
        int nameColor = strain.isNamed() ? textColor : 0xFF9A8A62;
        drawNameEntry(g, display, nameColor, flowerColor, rightCenter, t + 26, time);

        // --- The indica ↔ sativa lean bar, with a knob at the strain's lean ---
        g.fill(l + 108, t + 42, l + 184, t + 43, GOLD);
        int barX0 = l + 112, barX1 = l + 180, barY = t + 58;
        centered(g, Component.translatable("container.norretra.breeding_bench.indica").getString(),
                l + 108, t + 48, INK_SOFT, false, true);
        centeredRight(g, Component.translatable("container.norretra.breeding_bench.sativa").getString(),
                l + 184, t + 48, INK_SOFT);
        g.fill(barX0 - 1, barY - 1, barX1 + 1, barY + 5, INK);
        g.fillGradient(barX0, barY, barX1, barY + 4, 0xFF3E7D46, 0xFF2E5A34);               // indica half
        g.fillGradient(barX0 + (barX1 - barX0) / 2, barY, barX1, barY + 4, 0xFF7A4BA6, 0xFF5A3680); // sativa half
        int knobX = barX0 + Math.round(strain.sativaLean() * (barX1 - barX0));
        g.fill(knobX - 2, barY - 3, knobX + 2, barY + 7, INK);
        g.fill(knobX - 1, barY - 2, knobX + 1, barY + 6, GOLD_HI);

        // Type + percent line.
        int typePercent = switch (strain.type()) {
            case INDICA -> 100 - strain.sativaPercent();
            case SATIVA -> strain.sativaPercent();
            case HYBRID -> Math.max(strain.sativaPercent(), 100 - strain.sativaPercent());
        };
        String typeLine = strain.type().name() + " · " + typePercent + "%";
        centered(g, typeLine, rightCenter, t + 70, INK);

        // --- Colour code under the specimen ---
        centered(g, String.format("#%06X", strain.color() & 0xFFFFFF), leftCenter, t + 66, 0xFF8A7B55);

        renderTooltip(g, mouseX, mouseY);
    }

    /** Draw the strain name with a flash-on-rename bloom. */
    private void drawNameEntry(GuiGraphics g, String name, int color, int glowColor, int cx, int y, float time) {
        // Soft bloom band behind the name on rename.
        if (nameFlash > 0f) {
            int tw = font.width(name);
            int gw = tw / 2 + 8 + (int) ((1f - nameFlash) * 10);
            int alpha = (int) (nameFlash * 90);
            g.fillGradient(cx - gw, y - 3, cx + gw, y + 11,
                    (alpha << 24) | (glowColor & 0xFFFFFF), 0x00000000);
            // A few twinkling pinpricks around the name.
            drawSparkles(g, cx, y + 4, glowColor);
        }
        // Scale up slightly right after renaming, easing back.
        float scale = 1.0f + 0.28f * nameFlash;
        int tw = font.width(name);
        g.pose().pushPose();
        g.pose().translate(cx, y, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, name, -tw / 2, 0, color, true);
        g.pose().popPose();
    }

    /** Six pinpricks rotating around a point, spreading out as the flash fades. */
    private void drawSparkles(GuiGraphics g, int cx, int cy, int color) {
        int light = 0xFFFFFFFF;
        int tint = 0xFF000000 | (color & 0xFFFFFF);
        for (int k = 0; k < 6; k++) {
            float ang = (float) (k * Math.PI / 3) + animTime * 0.06f;
            float radius = 8 + (1f - nameFlash) * 16;
            int sx = cx + Math.round(Mth.cos(ang) * radius);
            int sy = cy + Math.round(Mth.sin(ang) * radius * 0.6f);
            int col = (k % 2 == 0) ? light : tint;
            int a = (int) (nameFlash * 220);
            col = (col & 0x00FFFFFF) | (a << 24);
            g.fill(sx, sy - 1, sx + 1, sy + 2, col);
            g.fill(sx - 1, sy, sx + 2, sy + 1, col);
        }
    }

    /** A small ribbon hanging from the top of the page, in the strain colour. */
    private void drawRibbon(GuiGraphics g, int x, int top, int color) {
        int w = 5, h = 30;
        g.fill(x - w, top, x + w, top + h, darken(color, 0.75f));
        g.fill(x - w + 1, top, x + w - 1, top + h, color);
        g.fill(x - 1, top, x, top + h, brighten(color, 1.25f));
        // Notched bottom.
        g.fill(x - w, top + h, x - w + 2, top + h + 3, darken(color, 0.75f));
        g.fill(x + w - 2, top + h, x + w, top + h + 3, darken(color, 0.75f));
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK_SOFT, false);
    }

    // ---- primitives -------------------------------------------------------------------------

    private void pageFrame(GuiGraphics g, int x0, int y0, int x1, int y1) {
        g.fill(x0, y0, x1, y0 + 1, GOLD);
        g.fill(x0, y1 - 1, x1, y1, GOLD);
        g.fill(x0, y0, x0 + 1, y1, GOLD);
        g.fill(x1 - 1, y0, x1, y1, GOLD);
    }

    private void flourish(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 1, y + 1, GOLD_HI);
        g.fill(x - 2, y, x + 2, y + 1, GOLD);
        g.fill(x, y - 2, x + 1, y + 2, GOLD);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF8B7C52, 0xFFA7986B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
        g.fill(x, y, x + 1, y + 16, 0x33000000);
    }

    private void centered(GuiGraphics g, String s, int cx, int y, int color) {
        centered(g, s, cx, y, color, false, false);
    }

    private void centered(GuiGraphics g, String s, int cx, int y, int color, boolean shadow, boolean leftAlign) {
        int x = leftAlign ? cx : cx - font.width(s) / 2;
        g.drawString(font, s, x, y, color, shadow);
    }

    private void centeredRight(GuiGraphics g, String s, int rx, int y, int color) {
        g.drawString(font, s, rx - font.width(s), y, color, false);
    }

    private static int brighten(int argb, float f) {
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * f));
        int gg = Math.min(255, (int) (((argb >> 8) & 0xFF) * f));
        int b = Math.min(255, (int) ((argb & 0xFF) * f));
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }

    private static int darken(int argb, float f) {
        int r = (int) (((argb >> 16) & 0xFF) * f);
        int gg = (int) (((argb >> 8) & 0xFF) * f);
        int b = (int) ((argb & 0xFF) * f);
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }

    private static int readable(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        double lum = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
        if (lum > 0.62) {
            float f = 0.55f;
            r = (int) (r * f); g = (int) (g * f); b = (int) (b * f);
        }
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Seal-style apply button with a centred label. */
    private class SealButton extends Button {
        SealButton(int x, int y, int w, int h, Runnable onClick) {
            super(x, y, w, h, Component.empty(), b -> onClick.run(), DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hover = isHovered();
            int face = hover ? 0xFF7A5A2E : 0xFF5E4322;
            g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, INK);
            g.fillGradient(getX(), getY(), getX() + width, getY() + height, brighten(face, 1.15f), darken(face, 0.85f));
            // top sheen
            g.fill(getX(), getY(), getX() + width, getY() + 1, hover ? 0x44FFFFFF : 0x2CFFFFFF);
            // Centred label.
            Component label = Component.translatable("container.norretra.breeding_bench.apply");
            int tw = font.width(label);
            g.drawString(font, label, getX() + (width - tw) / 2, getY() + 2, hover ? 0xFFE7C766 : 0xFFE9D8B0, false);
        }
    }
}
