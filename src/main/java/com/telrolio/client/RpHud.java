package com.telrolio.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * The roleplay status overlay: the current job in the top-left corner and the balance in the
 * top-right, each on a translucent panel.
 */
@EventBusSubscriber(modid = "telrolio", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RpHud {

    private static final ResourceLocation LAYER =
            ResourceLocation.fromNamespaceAndPath("telrolio", "status");

    /** Inset of the readouts from the screen edges. */
    private static final int PAD = 6;

    private static final int INK = 0xFFF2F4F7;
    private static final int MUTED = 0xFF9AA6B6;
    private static final int MONEY = 0xFF7ED4A0;

    private static final int PANEL = 0x66000000;

    /**
     * Written from the network handler through the client work queue and read by the overlay each
     * frame; volatile makes each field visible across threads, though the three are not updated as
     * one unit.
     */
    private static volatile String job = "";
    private static volatile long balanceCents;
    private static volatile boolean known;

    private RpHud() {}

    /** Apply the values last sent by the server. */
    public static void set(String trade, long cents) {
        job = trade;
        balanceCents = cents;
        // Set last, so nothing is drawn until the server has sent at least one update.
        known = true;
    }

    @SubscribeEvent
    static void register(RegisterGuiLayersEvent event) {
        // Drawn above the hotbar.
        event.registerAbove(VanillaGuiLayers.HOTBAR, LAYER, RpHud::draw);
    }

    private static void draw(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Skipped while there is no player, the GUI is hidden with F1, or the debug screen would
        // cover the corners.
        if (!known || mc.player == null || mc.options.hideGui) return;
        if (mc.getDebugOverlay().showDebugScreen()) return;

        String money = money(balanceCents);
        int screenW = g.guiWidth();

        // Top-left: the job.
        int jobW = mc.font.width(job);
        // The panel runs 3 pixels past the text on each side and down to 12 pixels below the
        // inset, roughly one line of the default font.
        g.fill(PAD - 3, PAD - 3, PAD + jobW + 3, PAD + 12, PANEL);
        g.drawString(mc.font, job, PAD, PAD, INK, false);

        // Top-right: the balance.
        int moneyW = mc.font.width(money);
        // Right-aligned: a 40-pixel-wide balance on a 320-wide screen starts at x = 320 - 6 - 40 =
        // 274.
        int x = screenW - PAD - moneyW;
        g.fill(x - 3, PAD - 3, x + moneyW + 3, PAD + 12, PANEL);
        g.drawString(mc.font, money, x, PAD, MONEY, false);
    }

    /** Formats a cent amount as units and two-digit cents. */
    private static String money(long cents) {
        String sign = cents < 0 ? "-" : "";
        // Sign and magnitude are split so that negative amounts format correctly; -150 gives
        // "-1.50" instead of "-1.-50". Long.MIN_VALUE still overflows in Math.abs.
        return String.format("%s%d.%02d", sign, Math.abs(cents / 100L), Math.abs(cents % 100L));
    }
}
