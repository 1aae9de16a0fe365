// Stand-in for NeoForge's ConfigurationScreen: the generic config screen of a mod (lists its config files; Done returns).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

/**
 * Shows only the config file names and a Done button; NeoForge's screen lets the values be browsed
 * and edited.
 */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .pos(width / 2 - 100, height - 28).size(200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFFFF);
        int y = 40;
        for (ModConfig config : mod.getConfigs()) {
            graphics.drawCenteredString(font, config.getFileName(), width / 2, y, 0xFFA0A0A0);
            y += 12;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
