// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns of a player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();

    public boolean isOnCooldown(Item item) {
        return cooldowns.containsKey(item);
    }

    public void addCooldown(Item item, int ticks) {
        if (ticks > 0) {
            cooldowns.put(item, new int[] {ticks, ticks});
        }
    }

    public void tick() {
        cooldowns.values().removeIf(c -> --c[0] <= 0);
    }
}
