package com.telrolio.client;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;

/**
 * Draws a slot frame behind the satchel's slot in the vanilla inventory screen.
 */
@EventBusSubscriber(modid = "telrolio", value = Dist.CLIENT)
public final class SatchelSlotFrame {
    // Position of the satchel slot, relative to the screen's left and top.
    private static final int SLOT_X = 77;
    private static final int SLOT_Y = 44;

    private static final int BORDER = 0xFF373737;    // slot outline
    private static final int WELL = 0xFF8B8B8B;      // slot well
    private static final int HIGHLIGHT = 0xFFFFFFFF; // lit bottom/right edge

    @SubscribeEvent
    public static void onBackground(ContainerScreenEvent.Render.Background event) {
        if (event.getContainerScreen() instanceof InventoryScreen inv) {
            // The frame starts one pixel up and left of the slot, so its 18-pixel box encloses the
            // 16-pixel item area.
            int x = inv.getGuiLeft() + SLOT_X - 1;
            int y = inv.getGuiTop() + SLOT_Y - 1;
            // Dark edge on top and left, light edge on bottom and right, well inside.
            event.getGuiGraphics().fill(x, y, x + 18, y + 18, BORDER);
            // Painted over the border from one pixel in, leaving only the top and left edges dark;
            // the well then covers all but the bottom and right edges.
            event.getGuiGraphics().fill(x + 1, y + 1, x + 18, y + 18, HIGHLIGHT);
            event.getGuiGraphics().fill(x + 1, y + 1, x + 17, y + 17, WELL);
        }
    }

    private SatchelSlotFrame() {}
}
