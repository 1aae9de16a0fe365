// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mods play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");
    public static final SoundEvent CROSSBOW_SHOOT = register("item.crossbow.shoot");
    public static final SoundEvent GLASS_BREAK = register("block.glass.break");
    public static final SoundEvent IRON_DOOR_CLOSE = register("block.iron_door.close");
    public static final SoundEvent IRON_DOOR_OPEN = register("block.iron_door.open");
    public static final SoundEvent LEASH_KNOT_PLACE = register("entity.leash_knot.place");
    public static final SoundEvent VILLAGER_NO = register("entity.villager.no");
    public static final SoundEvent VILLAGER_YES = register("entity.villager.yes");
    public static final SoundEvent VILLAGER_TRADE = register("entity.villager.trade");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    /**
     * Not a field of Minecraft's SoundEvents, which exposes the click only as the holder
     * UI_BUTTON_CLICK.
     */
    public static final SoundEvent UI_BUTTON_CLICK_SOUND = register("ui.button.click");
    /**
     * Typed Holder here, while Minecraft declares these holder fields as Holder.Reference.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = holder(UI_BUTTON_CLICK_SOUND);
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = holder(register("block.note_block.bell"));
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = holder(register("block.note_block.hat"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = holder(register("block.note_block.pling"));

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder<SoundEvent> holder(SoundEvent event) {
        return BuiltInRegistries.SOUND_EVENT.wrapAsHolder(event);
    }
}
