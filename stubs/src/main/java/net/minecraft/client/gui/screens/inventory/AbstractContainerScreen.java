// Stand-in for Minecraft's AbstractContainerScreen: a centred panel over a menu; renders background, widgets, slot items and labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    private static final int LABEL_COLOR = 0x404040;

    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Calls only renderBg here, whereas Minecraft's version first draws the screen's usual
        // backdrop too.
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        NeoForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Background(this, graphics, mouseX, mouseY));
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            // Draws the item alone, whereas Minecraft also draws stack counts, durability bars and
            // the hover highlight.
            graphics.renderItem(slot.getItem(), slot.x, slot.y);
            if (isHovering(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
            }
        }
        renderLabels(graphics, mouseX, mouseY);
        // Minecraft posts ContainerScreenEvent.Render.Foreground and draws the carried stack after
        // the labels, and this stub does neither.
        graphics.pose().popPose();
    }

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, LABEL_COLOR, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_COLOR, false);
    }

    /** The tooltip of the hovered slot's item, when nothing is carried. */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            ItemStack stack = hoveredSlot.getItem();
            graphics.renderComponentTooltip(font, getTooltipFromItem(minecraft, stack), mouseX, mouseY);
        }
    }

    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double localX = mouseX - leftPos;
        double localY = mouseY - topPos;
        return localX >= x - 1 && localX < x + width + 1 && localY >= y - 1 && localY < y + height + 1;
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = findSlot(mouseX, mouseY);
        if (slot != null) {
            slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            return true;
        }
        // Minecraft sends a click outside the panel as slot -999 to drop the carried stack,
        // whereas here it is ignored.
        return false;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
    }

    @Override
    public final void tick() {
        // Runs every tick here, whereas Minecraft closes the container instead once the player is
        // dead or removed.
        containerTick();
    }

    protected void containerTick() {
    }

    /** The inventory key closes the screen unless the focused widget took the key. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        // Hotbar number and drop keys over a slot are not handled, unlike Minecraft.
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }
}
