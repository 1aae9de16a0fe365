/*
 * Carries the id of the ingredient the player took from the larder shelf. The server resolves it
 * with StockItem.byId.
 */
package com.telrolio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Paquet client -> serveur : le joueur a pris un ingredient sur l'etagere. */
public record TakeIngredientPayload(String stockId) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "take_ingredient");

    /**
     * cast() adapts the plain ByteBuf string codec to the RegistryFriendlyByteBuf type that
     * composite requires here. The string carries the raw stock id, which is resolved only by the
     * server's handler.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TakeIngredientPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.cast(), TakeIngredientPayload::stockId,
                    TakeIngredientPayload::new);

    public static final CustomPacketPayload.Type<TakeIngredientPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    @Override
    public CustomPacketPayload.Type<TakeIngredientPayload> type() {
        return TYPE;
    }
}
