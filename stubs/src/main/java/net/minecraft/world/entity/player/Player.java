// Stand-in for Minecraft's Player: a living entity with a profile, inventory, open menu, abilities and cooldowns.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Hands and armour map onto inventory slots. Each tick counts cooldowns down, touches item
 * entities within reach and falls back to the inventory menu once another menu stops being valid.
 * Unlike the game's Player, tick does not run food, and isCreative reads only the instabuild
 * ability. The inventory, abilities and food are neither saved nor read. drop gives the item no
 * throw motion, ignores throwRandomly and retainOwnership, and adds the item to the level itself
 * on the server side.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected int permissionLevel;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(playerType(), level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        moveTo(pos, yRot, 0.0f);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static EntityType<? extends LivingEntity> playerType() {
        return (EntityType) EntityType.PLAYER;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public net.minecraft.world.food.FoodData getFoodData() {
        return foodData;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** A chat line ({@code actionBar} false) or an action-bar line for this player. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    // ---- hands: main hand is the selected hotbar slot, off hand the off-hand slot ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET -> inventory.armor.get(0);
            case LEGS -> inventory.armor.get(1);
            case CHEST -> inventory.armor.get(2);
            case HEAD -> inventory.armor.get(3);
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET -> inventory.armor.set(0, stack);
            case LEGS -> inventory.armor.set(1, stack);
            case CHEST -> inventory.armor.set(2, stack);
            case HEAD -> inventory.armor.set(3, stack);
            default -> {
            }
        }
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Throws {@code stack} into the level as an item entity; null if it is empty. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        if (!level().isClientSide()) {
            level().addFreshEntity(entity);
        }
        return entity;
    }

    // ---- menus ----

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** NeoForge: open a menu whose client side reads {@code extraData}. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return openMenu(provider);
    }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) {
            containerMenu.removed(this);
        }
        containerMenu = inventoryMenu;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (getHealth() > 0 && !isSpectator()) {
            level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0)).stream()
                    .filter(e -> !e.isRemoved()).forEach(e -> e.playerTouch(this));
        }
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }
}
