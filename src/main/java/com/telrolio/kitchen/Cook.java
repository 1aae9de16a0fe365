package com.telrolio.kitchen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.telrolio.registry.RpComponents;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player who made a food stack, stored on it as a signature.
 */
public record Cook(String name, UUID id) {

    public static final Codec<Cook> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("name").forGetter(Cook::name),
            UUIDUtil.CODEC.fieldOf("id").forGetter(Cook::id)
    ).apply(inst, Cook::new));

    public static Cook of(Player player) {
        return new Cook(player.getGameProfile().getName(), player.getUUID());
    }

    /** Signs a non-empty food stack; a null cook leaves it unsigned. */
    public static ItemStack sign(ItemStack stack, Cook cook) {
        // Empty stacks are not signed, and a null cook leaves any existing signature in place.
        if (!stack.isEmpty() && cook != null) {
            stack.set(RpComponents.MADE_BY.get(), cook);
        }
        return stack;
    }

    /** Signs a food stack in the player's name. */
    public static ItemStack sign(ItemStack stack, Player crew) {
        return sign(stack, of(crew));
    }

    /** Who made this stack, if it was signed. */
    public static Optional<Cook> read(ItemStack stack) {
        return Optional.ofNullable(stack.get(RpComponents.MADE_BY.get()));
    }
}
