// Stand-in for Minecraft's LivingEntity: an entity with health, attributes, effects, hands and equipment.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float yBodyRot;
    public float yHeadRot;
    public int hurtTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        supplier.values().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.JUMP_STRENGTH);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    // ---- attributes and health ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || isDeadOrDying()) {
            return false;
        }
        setHealth(getHealth() - amount);
        hurtTime = 10;
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        // Unlike Minecraft, whose Mob.interact first deals with leads, name tags and spawn eggs,
        // this stub hands every right-click straight to mobInteract.
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        tickEffects();
        updatingUsingItem();
    }

    /** An item in use counts down while it stays in hand, and finishes (server side) when the time runs out. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (!ItemStack.isSameItem(getItemInHand(usedHand), useItem)) {
            stopUsingItem();
        } else if (--useItemRemaining <= 0 && !level().isClientSide()) {
            completeUsingItem();
        }
    }

    /** The use key is let go before the use finished: the item's releaseUsing, then the use stops. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    protected void tickEffects() {
        activeEffects.values().removeIf(effect -> !effect.tick());
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration()) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return false;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    // ---- hands and equipment ----

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public void swing(InteractionHand hand) {
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Finishes the current use now, as the game does when the use time runs out. */
    public void completeUsingItem() {
        if (isUsingItem()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) {
                setItemInHand(usedHand, result);
            }
            stopUsingItem();
        }
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float rot) {
        this.yHeadRot = rot;
    }

    @Override
    public void setYBodyRot(float rot) {
        this.yBodyRot = rot;
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            health = tag.getFloat("Health");
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }
}
