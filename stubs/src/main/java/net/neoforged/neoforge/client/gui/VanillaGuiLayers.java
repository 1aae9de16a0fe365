// Stand-in for NeoForge's VanillaGuiLayers: ids of the vanilla overlay layers, bottom to top.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    /**
     * Three layers only; NeoForge defines many more.
     */
    public static final ResourceLocation CROSSHAIR = ResourceLocation.withDefaultNamespace("crosshair");
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");
    public static final ResourceLocation CHAT = ResourceLocation.withDefaultNamespace("chat");

    /** Bottom to top. */
    public static final List<ResourceLocation> ALL = List.of(CROSSHAIR, HOTBAR, CHAT);

    private VanillaGuiLayers() {
    }
}
