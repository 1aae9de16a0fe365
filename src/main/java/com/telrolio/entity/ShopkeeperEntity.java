/*
 * Defines a shopkeeper NPC that opens the menu of the shop whose id it holds. The id is kept as
 * text in synced entity data, parsed by shopId with a fallback to a fixed unassigned id, and saved
 * to NBT and restored from it. On a server-side click the id is looked up in ShopCatalog: a shop
 * that is found goes with the id to ShopMenu.open, and one that is missing gets a short closed
 * message. Zero speed, no pushing, damage only from sources that bypass invulnerability, and no
 * despawning keep it fixed at its post.
 */
package com.telrolio.entity;

import com.telrolio.menu.ShopMenu;
import com.telrolio.shop.Shop;
import com.telrolio.shop.ShopCatalog;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Commerçant : il ne se déplace pas, ne se laisse ni bousculer ni frapper, et son clic droit ouvre
 * le menu de son commerce. Un commerce introuvable au catalogue répond « Ferme. » au lieu de vendre.
 *
 * <p>L'entité ne connaît que son identifiant et relit le catalogue à chaque clic.
 */
public class ShopkeeperEntity extends PathfinderMob {

    /**
     * NBT key; synced data is not saved by itself, so saving and loading go through this key.
     */
    private static final String SHOP_KEY = "Shop";

    /**
     * Stored as a string so any resource id can sync to the client.
     */
    private static final EntityDataAccessor<String> SHOP =
            SynchedEntityData.defineId(ShopkeeperEntity.class, EntityDataSerializers.STRING);

    /** Identifiant par défaut d'un commerçant sans commerce attribué. */
    private static final ResourceLocation UNASSIGNED =
            ResourceLocation.fromNamespaceAndPath("telrolio", "unassigned");

    public ShopkeeperEntity(EntityType<? extends ShopkeeperEntity> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        setInvulnerable(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(1, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A new shopkeeper starts with the unassigned id until setShopId is called.
        builder.define(SHOP, UNASSIGNED.toString());
    }

    /** Commerce servi ; {@code UNASSIGNED} si l'identifiant stocké est illisible. */
    public ResourceLocation shopId() {
        // tryParse returns null for malformed text, e.g. text with uppercase letters, and that
        // case falls back to UNASSIGNED instead of throwing.
        ResourceLocation parsed = ResourceLocation.tryParse(entityData.get(SHOP));
        return parsed == null ? UNASSIGNED : parsed;
    }

    public void setShopId(ResourceLocation id) {
        // Stores the full namespace:path form, which shopId parses back unchanged.
        entityData.set(SHOP, id.toString());
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only damage that bypasses invulnerability reaches the health logic; every other source
        // is ignored.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurt(source, amount);
        }
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Server only; the catalog is read again on every click, so catalog changes take effect
        // without touching the entity.
        if (!level().isClientSide() && player instanceof ServerPlayer customer) {
            ResourceLocation id = shopId();
            Shop shop = ShopCatalog.byId(id).orElse(null);
            // An id with no catalog entry answers with the closed message and still consumes the
            // click.
            if (shop == null) {
                customer.sendSystemMessage(Component.literal("Ferme."));
                return InteractionResult.CONSUME;
            }
            // The id is passed together with the shop to ShopMenu.open.
            ShopMenu.open(customer, id, shop);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Writes the parsed id, so a malformed synced value is saved as the unassigned id.
        tag.putString(SHOP_KEY, shopId().toString());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Saved text that does not parse is ignored and the current id is kept.
        ResourceLocation read = ResourceLocation.tryParse(tag.getString(SHOP_KEY));
        if (read != null) {
            setShopId(read);
        }
    }
}
