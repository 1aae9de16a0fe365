// Stand-in for Minecraft's Entity: a thing in a level with a position, rotation, uuid, riding and saved data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private boolean noGravity;
    private Component customName;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /**
     * Does nothing here. Minecraft's Entity.tick runs baseTick.
     */
    public void tick() {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- position ----

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x(), pos.y(), pos.z());
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(Vec3 pos) {
        setPos(pos);
    }

    public void moveTo(BlockPos pos, float yRot, float xRot) {
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void setYHeadRot(float rot) {
    }

    public float getYHeadRot() {
        return yRot;
    }

    public void setYBodyRot(float rot) {
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public boolean onGround() {
        return onGround;
    }

    public Vec3 getLookAngle() {
        float pitch = xRot * ((float) Math.PI / 180f);
        float yaw = -yRot * ((float) Math.PI / 180f);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public double getEyeY() {
        return y + getBbHeight() * 0.85;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x(), pos.y(), pos.z());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ---- state ----

    private boolean invisible;

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        ejectPassengers();
        stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    /** A player right-clicks this entity (the host calls it before the held item's interactLivingEntity). */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public DamageSources damageSources() {
        return DamageSources.INSTANCE;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (level != null) {
            level.playSound(null, x, y, z, sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
        }
    }

    // ---- names ----

    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public Component getCustomName() {
        return customName;
    }

    /** A system line for this entity (players keep theirs; others ignore it). */
    public void sendSystemMessage(Component message) {
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    /**
     * force is ignored and no canRide or passenger-capacity check runs here. Minecraft runs those
     * checks unless forced, and it places the rider through its vehicle's positionRider.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || this.vehicle == vehicle) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity p : List.copyOf(passengers)) {
            p.stopRiding();
        }
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(x, getBoundingBox().maxY, z);
    }

    // ---- saving ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position and rotation go under separate X, Y, Z, YRot and XRot keys here. Minecraft
        // writes them as Pos and Rotation lists, along with motion and other flags.
        tag.putUUID("UUID", uuid);
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putBoolean("Invulnerable", invulnerable);
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        CompoundTag attachments = serializeAttachments(null);
        if (attachments != null) {
            tag.put(ATTACHMENTS_NBT_KEY, attachments);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    /**
     * Always true here, even for a passenger or an unregistered type. Minecraft's save returns
     * false for a passenger and for a type with no id.
     */
    public boolean save(CompoundTag tag) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (id != null) {
            tag.putString("id", id.toString());
        }
        saveWithoutId(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        yRot = tag.getFloat("YRot");
        xRot = tag.getFloat("XRot");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData");
        }
        if (tag.contains(ATTACHMENTS_NBT_KEY)) {
            deserializeAttachments(null, tag.getCompound(ATTACHMENTS_NBT_KEY));
        }
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y
                + ", z=" + z + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;
    }
}
