package com.telrolio.server;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/**
 * Cancels every mob spawn whose spawn type is not in {@link #ALLOWED}:
 * natural spawns, spawners, structures and the like are refused before the
 * entity exists.
 */
@EventBusSubscriber(modid = "telrolio")
public final class SpawnLock {

    /**
     * Only deliberate spawns get through. Natural, spawner, structure, chunk-generation and patrol
     * spawns are all refused, and any spawn type added later is refused too unless it is listed
     * here.
     */
    private static final Set<MobSpawnType> ALLOWED = EnumSet.of(
            MobSpawnType.SPAWN_EGG,
            MobSpawnType.BUCKET,
            MobSpawnType.BREEDING,
            MobSpawnType.CONVERSION,
            MobSpawnType.COMMAND,
            MobSpawnType.DISPENSER);

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        if (!ALLOWED.contains(event.getSpawnType())) {
            // Cancelled at finalize time, before the entity joins the level, so no drops or side
            // effects follow.
            event.setSpawnCancelled(true);
        }
    }

    private SpawnLock() {}
}
