// Stand-in for Minecraft's Level: a world with its game time, blocks (a map; air elsewhere), block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level extends AttachmentHolder implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected long gameTime;
    protected long dayTime;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();

    /** A sound play, kept so a run can see what was heard. */
    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    protected Level(boolean clientSide) {
        this(OVERWORLD, clientSide);
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        // This gives null on both sides, while a server level in Minecraft gives its running
        // server.
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public boolean isLoaded(BlockPos pos) {
        // Every position counts as loaded here; Minecraft answers false outside the build height
        // or where the chunk is not loaded.
        return true;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : layerAt(pos.getY());
    }

    /** The lowest block height of a level, where a flat generator lays its first layer. */
    public static final int MIN_Y = -64;

    /** What a flat generator laid, from {@link #MIN_Y} up: it stands wherever no block was set. */
    private List<BlockState> flatLayers = List.of();

    public void setFlatLayers(List<BlockState> layers) {
        flatLayers = List.copyOf(layers);
    }

    public List<BlockState> flatLayers() {
        return flatLayers;
    }

    private BlockState layerAt(int y) {
        int index = y - MIN_Y;
        return index >= 0 && index < flatLayers.size() ? flatLayers.get(index) : Blocks.AIR.defaultBlockState();
    }

    /** Every position holding a non-air block. */
    public Map<BlockPos, BlockState> blocks() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir() && layerAt(pos.getY()).isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (old.getBlock() != state.getBlock()) {
            if (!isClientSide) {
                old.onRemove(this, pos, state, false);
            }
            removeBlockEntity(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity be = entityBlock.newBlockEntity(pos, state);
                if (be != null) {
                    setBlockEntity(be);
                }
            }
            if (!isClientSide) {
                state.onPlace(this, pos, old, false);
            }
        } else {
            BlockEntity be = blockEntities.get(pos);
            if (be != null) {
                be.setBlockState(state);
            }
        }
        // Only bits 2, 16 and 32 are read. Bit 1 is ignored, so neighbours get no neighborChanged
        // call, whereas Minecraft sends those block updates when it is set.
        if ((flags & 2) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & 16) == 0 && !isClientSide) {
            // Each neighbour checks its shape against the change (a door's other half goes with it).
            for (net.minecraft.core.Direction side : net.minecraft.core.Direction.values()) {
                BlockPos at = pos.relative(side);
                BlockState neighbour = getBlockState(at);
                BlockState updated = neighbour.updateShape(side.getOpposite(), state, this, at, pos);
                if (updated != neighbour) {
                    if (updated.isAir()) {
                        destroyBlock(at, (flags & 32) == 0);
                    } else {
                        setBlock(at, updated, flags & ~32);
                    }
                }
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and air always takes the place; Minecraft leaves the block's fluid
        // behind, such as water from a waterlogged block, and adds the moving flag.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * No break sound or particles come from this; Minecraft sends a level event for them before
     * removing the block.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos));
        }
        return removeBlock(pos, false);
    }

    /** Tells clients the block at {@code pos} changed (the host mirrors it into client levels). */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < MIN_Y + flatLayers.size(); y++) {
            if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canOcclude()) {
                return false;
            }
        }
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY() && e.getValue().canOcclude()) {
                return false;
            }
        }
        return true;
    }

    // ---- block entities ----

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
        }
    }

    public List<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /** NeoForge: a block capability at {@code pos}, from the providers RegisterCapabilitiesEvent collected. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, BlockState state,
                                  BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    /** Particles are only drawn by a client: nothing happens here. */
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entity.setLevel(this);
            entities.add(entity);
        }
        // This gives true even for an entity already present, which stays as it was; Minecraft's
        // server level refuses an entity whose UUID it already holds and gives false.
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    public Entity getEntity(java.util.UUID uuid) {
        for (Entity e : entities) {
            if (e.getUUID().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && box.intersects(e.getBoundingBox())
                    && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && box.intersects(e.getBoundingBox()) && filter.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- sounds and events ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound,
                          SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
        playSound(except, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    /**
     * Neither overload reaches any listener here; Minecraft passes game events to listeners
     * nearby, such as sculk sensors.
     */
    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {
    }
}
