// Stand-in for Minecraft's client singleton: the local player and level, the open screen, font, options and client managers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    /** Set by the host when a player joins the client level. */
    public LocalPlayer player;
    public ClientLevel level;
    /** The open screen, or null in game. */
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    private final Window window = new Window();
    private final ModelManager modelManager = new ModelManager();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();

    private Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Shows {@code next} (null closes the open screen): the old one is told it was removed, the new one is laid out. */
    public void setScreen(Screen next) {
        if (screen != null && screen != next) {
            screen.removed();
        }
        // Null just closes the screen here; the game instead opens the title screen when there is
        // no level, and the death screen when the player is dead.
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() {
        return window;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }
}
