// Stand-in for Minecraft's ItemEntity: a dropped item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Its tick only counts the pickup delay down, with no falling, merging or despawning as in the
 * game; no delay value means "never pick up", and the item is not saved.
 */
public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = new EntityType<>(ItemEntity::new, MobCategory.MISC,
            0.25f, 0.25f, true, true);

    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(TYPE, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void tick() {
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }

    /** A player touching it picks up what fits in its inventory once the pickup delay is over; gone when all went. */
    public void playerTouch(Player player) {
        if (!level().isClientSide() && pickupDelay == 0 && player.getInventory().add(item)) {
            discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
