// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile that shows an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Shows a one-count copy of the item it was given, or else its default item; unlike the game, it
 * neither syncs nor saves that item.
 */
public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter,
                                      Level level) {
        super(type, shooter, level);
    }

    protected abstract Item getDefaultItem();

    public void setItem(ItemStack stack) {
        this.item = stack.copyWithCount(1);
    }

    @Override
    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(getDefaultItem()) : item;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }
}
