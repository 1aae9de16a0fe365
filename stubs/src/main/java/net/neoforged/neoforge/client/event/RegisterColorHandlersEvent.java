// Stand-in for NeoForge's RegisterColorHandlersEvent: collects block and item tint functions (readable by a run).
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Tints stay in each event's own map rather than the game's BlockColors and ItemColors, which
 * NeoForge fills and exposes through getters absent here.
 */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> colors = new LinkedHashMap<>();

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) {
                colors.put(block, color);
            }
        }

        public Map<net.minecraft.world.level.block.Block, BlockColor> colors() {
            return Collections.unmodifiableMap(colors);
        }
    }

    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike item : items) {
                colors.put(item.asItem(), color);
            }
        }

        public Map<net.minecraft.world.item.Item, ItemColor> colors() {
            return Collections.unmodifiableMap(colors);
        }
    }
}
