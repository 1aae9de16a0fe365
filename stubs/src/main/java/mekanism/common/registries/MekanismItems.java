// Stand-in for Mekanism's MekanismItems: the upgrade items Mekanism registers (mekanism:upgrade_speed, upgrade_energy).
package mekanism.common.registries;

import mekanism.api.Upgrade;
import mekanism.common.item.ItemUpgrade;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class MekanismItems {
    /**
     * These register while the class loads, which any call to init() triggers; init() itself does
     * nothing more.
     */
    public static final Item SPEED_UPGRADE = upgrade("upgrade_speed", Upgrade.SPEED);
    public static final Item ENERGY_UPGRADE = upgrade("upgrade_energy", Upgrade.ENERGY);

    private MekanismItems() {
    }

    /** Registers the items above (Mekanism loads before the mods that need it). */
    public static void init() {
    }

    private static Item upgrade(String name, Upgrade upgrade) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("mekanism", name),
                new ItemUpgrade(upgrade, new Item.Properties().stacksTo(8)));
    }
}
