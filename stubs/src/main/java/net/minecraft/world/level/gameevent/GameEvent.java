// Stand-in for Minecraft's GameEvent: a vibration-type world event (only named here).
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public record GameEvent(int notificationRadius) {
    public static final Holder<GameEvent> BLOCK_OPEN = register("block_open");
    public static final Holder<GameEvent> BLOCK_CLOSE = register("block_close");
    public static final Holder<GameEvent> BLOCK_CHANGE = register("block_change");
    public static final Holder<GameEvent> ENTITY_INTERACT = register("entity_interact");

    private static Holder<GameEvent> register(String name) {
        return Registry.registerForHolder(BuiltInRegistries.GAME_EVENT, ResourceLocation.withDefaultNamespace(name),
                new GameEvent(16));
    }
}
