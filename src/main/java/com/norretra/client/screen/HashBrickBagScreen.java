/*
 * Shows a hash brick bag's contents on a 176x116 leather-styled panel, with one button that asks
 * the server to toggle whether the contents are hidden. The bag stack is read from the menu's
 * block entity on each frame. renderLabels lists the extract type, the strain names in their own
 * colours and the micron grade, then a line stating whether the contents are hidden or shown. The
 * button's label and that state line both follow the hidden flag stored on the bag, and the screen
 * itself never changes the flag.
 */
package com.norretra.client.screen;

import com.norretra.block.entity.HashBrickBagBlockEntity;
import com.norretra.item.ExtractType;
import com.norretra.menu.HashBrickBagMenu;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainTag;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The hash brick bag: shows the bag's extract type, strains and grade, with a
 * button that toggles whether the contents are hidden.
 */
public class HashBrickBagScreen extends AbstractContainerScreen<HashBrickBagMenu> {

    private static final int LEATHER_DARK = 0xFF3A2412;
    private static final int LEATHER      = 0xFF6B4423;
    private static final int LEATHER_HI   = 0xFF8A5A2E;
    private static final int LINING       = 0xFF2A1C0E;
    private static final int LABEL        = 0xFFE8D9A8;
    private static final int LABEL_DIM    = 0xFF9A8A62;
    private static final int BRASS        = 0xFFC9A227;
    private static final int BRASS_HI     = 0xFFE7C766;

    // origin of the contents list
    private static final int LIST_X = 14;
    /**
     * renderLabels draws the list from this origin in panel-local coordinates.
     */
    private static final int LIST_Y = 30;

    /** "Show / hide contents" button, beneath the list. */
    private class SwitchButton extends Button {
        /**
         * The message is left empty because renderWidget draws its own label, and a click goes to
         * the screen's onToggle.
         */
        SwitchButton(int x, int y, int w, int h) {
            super(x, y, w, h, Component.empty(), b -> HashBrickBagScreen.this.onToggle(), DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float pt) {
            boolean hover = this.isHovered();
            g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, LEATHER_DARK);
            g.fillGradient(getX(), getY(), getX() + width, getY() + height,
                    hover ? BRASS_HI : BRASS, hover ? BRASS : 0xFFA8871F);
            g.fill(getX(), getY(), getX() + width, getY() + 1, hover ? 0x55FFFFFF : 0x30FFFFFF);
            // The label is chosen on every frame from the bag's current hidden flag, so it only
            // changes once the stack held by the block entity changes.
            Component label = Component.translatable(isHidden()
                    ? "container.norretra.hash_brick_bag.show"
                    : "container.norretra.hash_brick_bag.hide");
            int tw = HashBrickBagScreen.this.font.width(label);
            g.drawString(HashBrickBagScreen.this.font, label,
                    getX() + (width - tw) / 2, getY() + 3, LEATHER_DARK, false);
        }
    }

    public HashBrickBagScreen(HashBrickBagMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = 176;
        this.imageHeight = 116;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        // The 100 px button is centred horizontally: (176 - 100) / 2 = 38 px from the left edge,
        // placed below the state line at y 82.
        int bw = 100, bh = 14;
        this.addRenderableWidget(new SwitchButton(
                this.leftPos + (this.imageWidth - bw) / 2, this.topPos + 94, bw, bh));
    }

    private void onToggle() {
        // Sends button id 0 for this container to the server and nothing else; any change in the
        // hidden flag has to arrive through the block entity's bag.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
    }

    private ItemStack contents() {
        HashBrickBagBlockEntity be = this.menu.getBlockEntity();
        // Without a block entity the screen works on an empty stack instead of null.
        return be != null ? be.getBag() : ItemStack.EMPTY;
    }

    private boolean isHidden() {
        return ModDataComponents.isContentsHidden(contents());
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // ---- the leather bag ----------------------------------------------
        g.fill(l, t, l + imageWidth, t + imageHeight, LEATHER_DARK);
        // Insets the gradient by 2 px, leaving a dark border around the panel.
        g.fillGradient(l + 2, t + 2, l + imageWidth - 2, t + imageHeight - 2, LEATHER_HI, LEATHER);

        // stitched rim
        g.fill(l + 8, t + 24, l + imageWidth - 8, t + 88, LEATHER_DARK);
        g.fillGradient(l + 9, t + 25, l + imageWidth - 9, t + 87, LINING, 0xFF1C1208);

        // brass corner rivets
        for (int[] c : new int[][]{{4, 4}, {imageWidth - 7, 4}, {4, imageHeight - 7}, {imageWidth - 7, imageHeight - 7}})
            g.fill(l + c[0], t + c[1], l + c[0] + 3, t + c[1] + 3, BRASS);

        // drawstring at the top
        g.fill(l + 48, t + 20, l + 62, t + 24, BRASS);
        g.fill(l + 114, t + 20, l + 128, t + 24, BRASS);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, LABEL, false);

        ItemStack s = this.contents();
        int y = LIST_Y;
        // Rows take vertical space only when their data is present: 12 px for the type and 10 px
        // for each strain. For example, a type and two strains place rows at y 30, 42 and 52, and
        // the grade at 62.
        ExtractType type = s.get(ModDataComponents.EXTRACT_TYPE.get());
        if (type != null) {
            g.drawString(this.font, type.displayName(), LIST_X, y, LABEL, false);
            y += 12;
        }
        List<StrainTag> strains = ModDataComponents.getStrainTags(s);
        // With no strain tags, a single dimmed placeholder line takes the place of the strain
        // list.
        if (strains.isEmpty()) {
            g.drawString(this.font,
                    Component.translatable("container.norretra.hash_brick_bag.unnamed"),
                    LIST_X, y, LABEL_DIM, false);
            y += 10;
        } else {
            for (StrainTag st : strains) {
                g.drawString(this.font,
                        Component.literal(st.name()), LIST_X, y, 0xFF000000 | st.color(), false);
                y += 10;
            }
        }

        // The grade line is drawn only when the stack carries a micron value, and it follows the
        // last strain row.
        Integer micron = s.get(ModDataComponents.MICRON.get());
        if (micron != null) {
            g.drawString(this.font,
                    Component.translatable("item.norretra.hash_brick.grade", micron),
                    LIST_X, y, LABEL_DIM, false);
        }

        // hint row above the button
        Component state = Component.translatable(isHidden() ? "container.norretra.hash_brick_bag.state_hidden"
                : "container.norretra.hash_brick_bag.state_shown");
        // Drawn at a fixed y of 82, whatever the length of the list, in full colour when shown and
        // dimmed when hidden.
        g.drawString(this.font, state, LIST_X, 82, isHidden() ? LABEL_DIM : LABEL, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
    }
}
