package com.telrolio.server.city;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.telrolio.TelroLio;
import com.telrolio.registry.RpComponents;

import java.time.Instant;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * LA CARTE D'IDENTITE — preuve physique de l'identite d'un joueur.
 * Stockee en composant d'item (persistance + synchro client).
 *
 * Immuable ; etat fige a l'emission.
 */
public record Identity(String name, UUID id, long issuedEpochSeconds) {

    public static final Codec<Identity> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("name").forGetter(Identity::name),
            UUIDUtil.CODEC.fieldOf("id").forGetter(Identity::id),
            Codec.LONG.optionalFieldOf("issued", 0L).forGetter(Identity::issuedEpochSeconds))
            .apply(i, Identity::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, Identity> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, Identity::name,
            UUIDUtil.STREAM_CODEC, Identity::id,
            ByteBufCodecs.VAR_LONG, Identity::issuedEpochSeconds,
            Identity::new);

    /** Identite d'un joueur, a l'instant de l'emission. */
    public static Identity of(Player player) {
        return new Identity(player.getGameProfile().getName(), player.getUUID(),
                Instant.now().getEpochSecond());
    }

    /** Forge la carte d'un joueur (titulaire = ce joueur). */
    public static ItemStack card(Player player) {
        ItemStack card = new ItemStack(TelroLio.ID_CARD.get());
        card.set(RpComponents.IDENTITY.get(), of(player));
        return card;
    }

    /** La carte d'une pile, decodee (vide si l'item n'en est pas une). */
    public static Optional<Identity> read(ItemStack stack) {
        // This is empty when the stack has no IDENTITY component.
        return Optional.ofNullable(stack.get(RpComponents.IDENTITY.get()));
    }

    /** La carte de ce joueur, qu'elle soit dans l'inventaire ou en main secondaire. */
    public static Optional<ItemStack> carriedBy(Player player) {
        for (ItemStack stack : player.getInventory().items) {
            Optional<Identity> id = read(stack);
            // Only a card whose id matches this player counts, so carrying someone else's card
            // does not block issueTo.
            if (id.filter(i -> i.id().equals(player.getUUID())).isPresent()) {
                return Optional.of(stack);
            }
        }
        // The main inventory is searched before the offhand, and the first matching stack wins.
        // Armor slots are not searched.
        for (ItemStack stack : player.getInventory().offhand) {
            Optional<Identity> id = read(stack);
            if (id.filter(i -> i.id().equals(player.getUUID())).isPresent()) {
                return Optional.of(stack);
            }
        }
        return Optional.empty();
    }

    /** Le joueur porte-t-il deja sa carte ? */
    public static boolean hasCard(Player player) {
        return carriedBy(player).isPresent();
    }

    /**
     * Donne sa carte au joueur, sans doublon ; si l'inventaire est plein,
     * elle tombe a ses pieds. Retourne vrai si remise.
     */
    public static boolean issueTo(Player player) {
        // At most one own card is given out; if the inventory is full, the card is dropped and
        // true is still returned.
        if (hasCard(player)) return false;
        ItemStack card = card(player);
        if (!player.getInventory().add(card)) player.drop(card, false);
        return true;
    }
}
