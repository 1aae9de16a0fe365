// Stand-in for Minecraft's ServerLevel: a server-side level with its data storage and a tick that runs tickers and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements net.minecraft.world.level.ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /** Positions passed to sendBlockUpdated since the host last drained them (to mirror into client levels). */
    public final List<BlockPos> pendingBlockUpdates = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(RegistryAccess.BUILT_IN);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Only records the position; Minecraft's ServerLevel marks the block changed in its chunk
        // source so nearby players receive the new state.
        pendingBlockUpdates.add(pos.immutable());
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e.getType() == type && !e.isRemoved()) {
                @SuppressWarnings("unchecked") T t = (T) e;
                if (filter.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Built from the day time alone; Minecraft also weighs the level difficulty, the chunk's
        // inhabited time and the moon brightness.
        return new DifficultyInstance(getDayTime());
    }

    /** Random ticks per 16x16x16 section and game tick: the randomTickSpeed game rule (default 3). */
    public int randomTickSpeed = 3;

    /** One game tick: advance the clocks, random ticks, run block-entity tickers, then tick entities and drop removed ones. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        dayTime++;
        // The game picks randomTickSpeed random positions in each section; here each block has that chance.
        for (java.util.Map.Entry<BlockPos, BlockState> block : List.copyOf(blocks().entrySet())) {
            if (block.getValue().isRandomlyTicking() && random.nextInt(16 * 16 * 16) < randomTickSpeed
                    && getBlockState(block.getKey()) == block.getValue()) {
                block.getValue().randomTick(this, block.getKey(), random);
            }
        }
        for (BlockEntity be : blockEntities()) {
            if (be.isRemoved()) {
                continue;
            }
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                // The ticker is looked up from the current state on every tick; Minecraft fetches
                // it once when the block entity is added or its state changes.
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, be.getType());
                if (ticker != null) {
                    ticker.tick(this, be.getBlockPos(), state, be);
                }
            }
        }
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) {
                removeEntity(entity);
            } else if (!(entity instanceof ServerPlayer)) {
                entity.tickCount++;
                entity.tick();
                if (entity.isRemoved()) {
                    removeEntity(entity);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
