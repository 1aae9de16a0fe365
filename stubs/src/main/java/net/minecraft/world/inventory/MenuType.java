// Stand-in for Minecraft's MenuType: makes the client-side menu of one kind (NeoForge: from the server's extra data).
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** NeoForge: the client menu, reading the extra data the server wrote when it opened the menu. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return constructor instanceof IContainerFactory<T> factory
                ? factory.create(containerId, inventory, extraData) : constructor.create(containerId, inventory);
    }

    public FeatureFlagSet requiredFeatures() {
        return requiredFeatures;
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
