package com.telrolio.server.data;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The mod's data-attachment registrations. Anything hanging off a player or entity is
 * declared here and nowhere else, so this file is the single list to read when you ask
 * "what does telrolio store on a player".
 */
public final class ModAttachments {

    /**
     * Registrations only take effect once register is called with the mod event bus during
     * startup.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "telrolio");

    /** Everything telrolio knows about a player that must survive relog and death. */
    public static final Supplier<AttachmentType<PlayerProfile>> PLAYER_PROFILE =
            ATTACHMENT_TYPES.register("player_profile", () -> AttachmentType
                    .builder(() -> PlayerProfile.EMPTY)
                    .serialize(PlayerProfile.CODEC)
                    // A player who dies keeps their profile.
                    .copyOnDeath()
                    .build());

    /** The player's satchel item stack; empty by default and kept on death. */
    public static final Supplier<AttachmentType<ItemStack>> SATCHEL =
            ATTACHMENT_TYPES.register("satchel", () -> AttachmentType
                    .builder(() -> ItemStack.EMPTY)
                    .serialize(ItemStack.OPTIONAL_CODEC)
                    .copyOnDeath()
                    .build());

    /**
     * Must be called from the mod constructor with the mod bus; if it is not, the getters below
     * fail when a supplier is first read.
     */
    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }

    public static ItemStack satchelOf(Player player) {
        // Never returns null: a player with no stored satchel gets ItemStack.EMPTY from the
        // builder's default.
        return player.getData(SATCHEL);
    }

    public static void setSatchel(Player player, ItemStack stack) {
        player.setData(SATCHEL, stack);
    }

    public static PlayerProfile profileOf(Player player) {
        // A player with nothing stored gets PlayerProfile.EMPTY: zero balance, no job and
        // first-joined 0.
        return player.getData(PLAYER_PROFILE);
    }

    /**
     * Attachments hold values, so an edited profile must be stored back through this setter; the
     * with-methods alone change nothing the player keeps.
     */
    public static void setProfile(Player player, PlayerProfile profile) {
        player.setData(PLAYER_PROFILE, profile);
    }

    private ModAttachments() {}
}
