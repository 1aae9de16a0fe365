package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.shop.Offer;
import com.telrolio.shop.Prices;
import com.telrolio.shop.Shop;
import com.telrolio.shop.ShopStock;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Une boutique ouverte. Le serveur garde la boutique du catalogue aux prix officiels, car ShopTrade
 * applique lui-meme les pourcentages ; le client recoit la copie aux prix pratiques, pour
 * l'affichage seulement. Les offres sont indexees a travers toutes les sections, comme a l'ecran.
 */
public class ShopMenu extends AbstractContainerMenu {

    public static final int INVENTORY_Y = 140;

    private final ResourceLocation shopId;
    private final Shop shop;
    private final List<Offer> offers;
    /** One count per offer when the shop keeps a stock, none otherwise. */
    private final ContainerData stock;

    public ShopMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Reads in the order open() writes: id, priced shop, then the counts.
        this(id, inv, ResourceLocation.parse(buf.readUtf()), Shop.STREAM_CODEC.decode(buf), readCounts(buf));
    }

    private ShopMenu(int id, Inventory inv, ResourceLocation shopId, Shop shop, ContainerData stock) {
        super(TelroLio.SHOP_MENU.get(), id);
        this.shopId = shopId;
        this.shop = shop;
        // The flat offer list; indices here, in the stock and in offerAt all refer to the same
        // order.
        this.offers = shop.offers();
        this.stock = stock;

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, INVENTORY_Y + 58));
        }
        // Keeps the stock column current while the screen is open, for instance after a purchase.
        addDataSlots(stock);
    }

    /** Opens the shop for this player; the client gets the priced copy and the current stock. */
    public static void open(ServerPlayer player, ResourceLocation shopId, Shop shop) {
        // The server-side menu keeps the unpriced shop and a live stock. Only the client receives
        // Prices.priced.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, who) -> new ShopMenu(id, inv, shopId, shop, liveStock(player.server, shopId, shop)),
                Component.translatable(shop.title())),
                buf -> {
                    buf.writeUtf(shopId.toString());
                    Shop.STREAM_CODEC.encode(buf, Prices.priced(shopId, shop));
                    // A second live view, read once here to send the starting counts.
                    ContainerData counts = liveStock(player.server, shopId, shop);
                    // 0 for a shop that keeps no stock, so the client then reads no counts.
                    buf.writeVarInt(counts.getCount());
                    for (int i = 0; i < counts.getCount(); i++) buf.writeVarInt(counts.get(i));
                });
    }

    /** Reads the shelf on every query; data slots carry shorts, so counts are capped there. */
    private static ContainerData liveStock(MinecraftServer server, ResourceLocation shopId, Shop shop) {
        // Unstocked shops get an empty list, hence a count of 0 and no data slots.
        List<Offer> offers = shop.stocked() ? shop.offers() : List.of();
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Capped at 32767 (Short.MAX_VALUE), the largest value a data slot can carry.
                return Math.min(Short.MAX_VALUE, ShopStock.of(server).count(shopId, offers.get(index)));
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return offers.size();
            }
        };
    }

    private static ContainerData readCounts(RegistryFriendlyByteBuf buf) {
        SimpleContainerData counts = new SimpleContainerData(buf.readVarInt());
        for (int i = 0; i < counts.getCount(); i++) counts.set(i, buf.readVarInt());
        return counts;
    }

    /** The offer at this index across all sections, empty when out of range. */
    public Optional<Offer> offerAt(int index) {
        // Negative or too large indices give empty instead of throwing.
        return index >= 0 && index < offers.size() ? Optional.of(offers.get(index)) : Optional.empty();
    }

    public ResourceLocation shopId() {
        return shopId;
    }

    /** Official prices on the server, the priced copy on the client. */
    public Shop shop() {
        return shop;
    }

    /** Items on the shelf, by offer index; empty for a shop that keeps no stock. */
    public List<Integer> stock() {
        List<Integer> out = new ArrayList<>(stock.getCount());
        for (int i = 0; i < stock.getCount(); i++) out.add(stock.get(i));
        return out;
    }

    @Override
    public ItemStack quickMoveStack(Player who, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player who) {
        // No distance or owner check; the menu stays open while the player is alive.
        return who.isAlive();
    }
}
