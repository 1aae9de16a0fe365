// Stand-in for NeoForge's FinalizeSpawnEvent: a mob is about to be finalized and added; it can be refused.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends Event implements ICancellableEvent {
    private final Mob entity;
    private final Level level;
    private final MobSpawnType spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob entity, Level level, MobSpawnType spawnType) {
        this.entity = entity;
        this.level = level;
        this.spawnType = spawnType;
    }

    public Mob getEntity() {
        return entity;
    }

    public Level getLevel() {
        return level;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    /** When set, the mob is not added to the level at all. */
    public void setSpawnCancelled(boolean cancel) {
        this.spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
