// Stand-in for Minecraft's MenuScreens: which screen each menu type opens, filled by RegisterMenuScreensEvent.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate screen registration for " + type);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    /** Every menu type that has a screen. */
    public static Map<MenuType<?>, ScreenConstructor<?, ?>> registered() {
        return java.util.Collections.unmodifiableMap(SCREENS);
    }

    /** As the game does on an open-screen packet: builds the client menu by its type, then opens its screen. */
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId,
                                                                Component title) {
        open(type.create(containerId, minecraft.player.getInventory()), title);
    }

    /**
     * Opens the registered screen for an already built client menu (the host builds it from the server's extra
     * data): the player's open menu becomes {@code menu}, and {@link Minecraft#setScreen} runs the screen's init.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen open(AbstractContainerMenu menu, Component title) {
        Minecraft minecraft = Minecraft.getInstance();
        ScreenConstructor factory = SCREENS.get(menu.getType());
        // A missing screen throws here, where the game only logs a warning and opens nothing.
        if (factory == null) {
            throw new IllegalStateException("No screen registered for menu type " + menu.getType());
        }
        Screen screen = factory.create(menu, minecraft.player.getInventory(), title);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(screen);
        return screen;
    }

    @FunctionalInterface
    /** The screen bound is Screen alone (not Screen & MenuAccess): the callers' implicitly typed lambdas need a denotable U. */
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
