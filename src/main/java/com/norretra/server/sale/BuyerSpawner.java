package com.norretra.server.sale;

import com.norretra.NorreTra;
import com.norretra.entity.BuyerEntity;
import com.telrolio.server.plot.PlotGrid;
import com.telrolio.server.world.RpDimensions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;

/**
 * Spawns buyers around a random player in the home dimension, capped per player and
 * across the whole dimension.
 */
public final class BuyerSpawner {

    /** Most buyers near a single player. */
    private static final int PER_PLAYER_CAP = 2;
    /** Most buyers across the whole home dimension. */
    private static final int WORLD_CAP = 12;
    /** Half-width of the box counted as near a player. */
    private static final double CROWD_RADIUS = 48;

    /** Ring around the player where a buyer may appear, in blocks. */
    private static final int MIN_SPAWN_DISTANCE = 20;
    private static final int MAX_SPAWN_DISTANCE = 44;
    private static final int PLACEMENT_TRIES = 24;

    private final MinecraftServer server;
    /**
     * Counts down from 300, so the first attempt comes 15 seconds after start.
     */
    private int ticksUntilAttempt = ATTEMPT_INTERVAL_TICKS;

    public BuyerSpawner(MinecraftServer server) {
        this.server = server;
    }

    /** Counts down by the elapsed ticks and tries a spawn once the interval runs out. */
    public void tick(long elapsedTicks) {
        // Ticks at 20-tick steps, so 300 is reached after exactly 15 calls; any remainder below
        // zero is dropped on reset.
        ticksUntilAttempt -= elapsedTicks;
        if (ticksUntilAttempt > 0) return;
        ticksUntilAttempt = ATTEMPT_INTERVAL_TICKS;
        attemptSpawn();
    }

    private void attemptSpawn() {
        ServerLevel home = server.getLevel(RpDimensions.HOME);
        if (home == null) return;

        List<ServerPlayer> residents = home.players();
        if (residents.isEmpty()) return;
        // The world cap is checked before picking a player, so a full dimension skips the attempt
        // entirely.
        if (countBuyers(home) >= WORLD_CAP) return;

        // Pick a random player to spawn around.
        ServerPlayer target = residents.get(home.random.nextInt(residents.size()));
        if (buyersNear(home, target) >= PER_PLAYER_CAP) return;

        spawnNear(home, target);
    }

    private static int countBuyers(ServerLevel level) {
        // The filter accepts every buyer, so this counts all of them loaded in the level.
        return level.getEntities(NorreTra.BUYER.get(), buyer -> true).size();
    }

    private static int buyersNear(ServerLevel level, ServerPlayer player) {
        // The box is 96 wide and deep but only 32 tall around the player.
        return level.getEntitiesOfClass(BuyerEntity.class,
                AABB.ofSize(player.position(), CROWD_RADIUS * 2, 32, CROWD_RADIUS * 2)).size();
    }

    private void spawnNear(ServerLevel level, ServerPlayer target) {
        RandomSource random = level.random;
        BlockPos around = target.blockPosition();

        for (int tries = 0; tries < PLACEMENT_TRIES; tries++) {
            // Distance is uniform over 20 to 44 inclusive, so nextInt gets 25.
            int distance = MIN_SPAWN_DISTANCE + random.nextInt(MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE + 1);
            double angle = random.nextDouble() * Math.PI * 2;
            int x = around.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = around.getZ() + (int) Math.round(Math.sin(angle) * distance);
            // Every candidate is at the fixed height y = -59; there is no search for the ground.
            BlockPos candidate = new BlockPos(x, -59, z);

            // Only on air outside any plot, in a loaded chunk.
            if (PlotGrid.plotIndexAt(candidate) >= 0) continue;
            if (!level.isLoaded(candidate)) continue;
            if (!level.getBlockState(candidate).isAir()) continue;

            BuyerEntity buyer = NorreTra.BUYER.get().create(level);
            // A failed create ends the attempt without trying other spots.
            if (buyer == null) return;
            buyer.moveTo(candidate.getX() + 0.5, candidate.getY(), candidate.getZ() + 0.5,
                    random.nextFloat() * 360f, 0);
            buyer.randomise();
            // Spawn type EVENT marks the buyer as placed by this code, not by natural spawning.
            buyer.finalizeSpawn(level, level.getCurrentDifficultyAt(candidate), MobSpawnType.EVENT, null);
            level.addFreshEntity(buyer);

            NorreTra.LOGGER.debug("[RP][TRAFIC] A buyer arrived at {}", candidate.toShortString());
            // At most one buyer per attempt; if all 24 tries fail, nothing spawns until the next
            // interval.
            return;
        }
    }

    /** 15s between spawn attempts. */
    private static final int ATTEMPT_INTERVAL_TICKS = 300;
}
