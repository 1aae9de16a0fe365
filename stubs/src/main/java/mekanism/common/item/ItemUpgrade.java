// Stand-in for Mekanism's ItemUpgrade: the item of one kind of machine upgrade.
package mekanism.common.item;

import mekanism.api.Upgrade;
import mekanism.common.item.interfaces.IUpgradeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemUpgrade extends Item implements IUpgradeItem {
    private final Upgrade upgrade;

    public ItemUpgrade(Upgrade upgrade, Item.Properties properties) {
        super(properties);
        this.upgrade = upgrade;
    }

    @Override
    public Upgrade getUpgradeType(ItemStack stack) {
        return upgrade;
    }
}
