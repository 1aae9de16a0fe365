/*
 * Carries one trade request for the shop the player has open: which offer, how many, and whether
 * the player is buying or selling.
 */
package com.telrolio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> serveur : commerce d'une offre de la boutique ouverte. */
public record ShopTradePayload(int offerIndex, int quantity, boolean selling)
        implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("telrolio", "shop_trade");
    public static final Type<ShopTradePayload> TYPE = new Type<>(ID);

    /**
     * Fields are written in this order and read back in the same order. The index and quantity are
     * not range-checked here; the index is looked up by the open menu on the server.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopTradePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, ShopTradePayload::offerIndex,
                    ByteBufCodecs.VAR_INT, ShopTradePayload::quantity,
                    ByteBufCodecs.BOOL, ShopTradePayload::selling,
                    ShopTradePayload::new);

    @Override
    public Type<ShopTradePayload> type() {
        return TYPE;
    }
}
