/*
 * Runs the shop features on one server that is started once for the class and stopped after all
 * its tests. Each test joins its own player, so balances and open menus don't mix between tests.
 * Trades go in as ShopTradePayloads through Play.send. Results are read back from the profile
 * balance, the inventory, item components or the last chat line. ShopStock is tested directly,
 * using two offers that differ only in their component patch.
 */
package com.telrolio.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;
import com.telrolio.entity.ClerkEntity;
import com.telrolio.entity.ShopkeeperEntity;
import com.telrolio.kitchen.StockItem;
import com.telrolio.menu.LarderMenu;
import com.telrolio.menu.ShopMenu;
import com.telrolio.network.ShopTradePayload;
import com.telrolio.network.TakeIngredientPayload;
import com.telrolio.registry.RpComponents;
import com.telrolio.server.data.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** Shops from data JSON, their NPCs, trades through ShopTrade, and the larder's ingredient taking. */
class ShopTest {
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /**
     * Balance in cents, read from the player's profile attachment; 'balance set 100000' later
     * reads back as exactly 100000.
     */
    static long balance(ServerPlayer player) {
        return ModAttachments.profileOf(player).balanceCents();
    }

    static String lastChat(ServerPlayer player) {
        return player.chatLines().getLast().getString();
    }

    @Test
    void aShopkeeperSellsARegisteredWeaponAndTradesAtConfiguredPrices() {
        ServerPlayer boss = host.join("boss");
        host.server.getPlayerList().op(boss.getUUID());
        // The keeper is then found as the first ShopkeeperEntity in boss's level, so this relies
        // on no other keeper being there.
        assertEquals(List.of("Commercant 'telrolio:armurerie' pose."),
                host.run("boss", "canna admin shopkeeper \"telrolio:armurerie\""));
        ShopkeeperEntity keeper = (ShopkeeperEntity) boss.serverLevel().getAllEntities().stream()
                .filter(e -> e instanceof ShopkeeperEntity).findFirst().orElseThrow();

        ServerPlayer joe = host.join("joe");
        host.run(null, "canna admin balance joe set 100000");
        Play.interact(host, "joe", keeper, InteractionHand.MAIN_HAND);
        ShopMenu menu = assertInstanceOf(ShopMenu.class, joe.containerMenu);
        // Payload fields act as offer index, quantity and a sell flag: buying offer 0 once takes
        // 50000 of joe's 100000 cents.
        Play.send(host, "joe", new ShopTradePayload(0, 1, false));
        assertEquals(50_000, balance(joe));
        ItemStack sword = joe.getInventory().items.stream().filter(s -> s.is(Items.IRON_SWORD)).findFirst().orElseThrow();
        // A bought weapon is stamped with its buyer's name and with the shop it came from.
        assertEquals("joe", sword.get(RpComponents.REGISTERED_TO.get()).owner());
        assertEquals("telrolio:armurerie", sword.get(RpComponents.BOUGHT_AT.get()));

        RpConfig.SHOP_BUY_PERCENT.set(150);
        Prices.forget();
        try {
            // With SHOP_BUY_PERCENT at 150, two of offer 1 cost 2 × 300 = 600 cents, though the
            // offer still lists 200, so the percent is applied at trade time. Selling one back
            // returns 100, leaving 50000 − 500.
            Play.send(host, "joe", new ShopTradePayload(1, 2, false));
            assertEquals(50_000 - 600, balance(joe));
            assertEquals(200, menu.shop().offers().get(1).buyCents());
            Play.send(host, "joe", new ShopTradePayload(1, 1, true));
            assertEquals(50_000 - 500, balance(joe));
        } finally {
            // Restoring 100 and calling Prices.forget again keeps later tests trading at the
            // default percent.
            RpConfig.SHOP_BUY_PERCENT.set(100);
            Prices.forget();
        }
    }

    @Test
    void tradesAreRefusedWithoutFundsItemsStockOrAnOpenShop() {
        ServerPlayer kay = host.join("kay");
        // kay has no shop menu open yet, so this trade must hand out nothing.
        Play.send(host, "kay", new ShopTradePayload(1, 1, false));
        assertTrue(kay.getInventory().isEmpty());
        // The shop command replies with no lines and opens the ShopMenu itself.
        assertEquals(List.of(), host.run("kay", "canna shop \"telrolio:armurerie\""));
        assertInstanceOf(ShopMenu.class, kay.containerMenu);
        // kay has been given no money, so buying offer 0 fails. Selling offer 1 fails for lack of
        // the item, and selling offer 0 fails because the armurerie doesn't buy it back.
        Play.send(host, "kay", new ShopTradePayload(0, 1, false));
        assertEquals("Fonds insuffisants.", lastChat(kay));
        Play.send(host, "kay", new ShopTradePayload(1, 1, true));
        assertEquals("Vous n'en avez pas.", lastChat(kay));
        Play.send(host, "kay", new ShopTradePayload(0, 1, true));
        assertEquals("La boutique ne fait pas ce commerce.", lastChat(kay));

        host.run(null, "canna admin balance kay set 100000");
        host.run("kay", "canna shop \"telrolio:cafe\"");
        // The cafe's offer 0 has no stock until someone makes it, so the refused purchase leaves
        // the 100000 untouched.
        Play.send(host, "kay", new ShopTradePayload(0, 1, false));
        assertEquals("Rupture de stock : personne n'en a fait.", lastChat(kay));
        assertEquals(100_000, balance(kay));
        assertTrue(host.run("kay", "canna shop \"telrolio:nulle_part\"").getFirst().startsWith("Aucune boutique"));
    }

    @Test
    void anAdminSpawnsADeskClerk() {
        ServerPlayer may = host.join("may");
        host.server.getPlayerList().op(may.getUUID());
        assertEquals(List.of("Guichet 'avocat' pose."), host.run("may", "canna admin clerk avocat"));
        assertTrue(may.serverLevel().getAllEntities().stream().anyMatch(e -> e instanceof ClerkEntity clerk
                && clerk.desk() == ClerkEntity.Desk.AVOCAT));
        // An unknown desk name is refused, and the reply lists the four known desks.
        assertEquals(List.of("Guichet inconnu : bar. Connus : mairie, police, avocat, licence."),
                host.run("may", "canna admin clerk bar"));
    }

    @Test
    void aLarderGivesItsServingsToTheRestaurantStaffOnly() {
        ServerPlayer pia = host.join("pia");
        BlockPos sack = pia.blockPosition().east(2);
        pia.serverLevel().setBlock(sack, TelroLio.FLOUR_SACK.get().defaultBlockState(), 3);
        // Without a job, using the flour sack opens nothing, and the player's own inventory menu
        // stays current.
        Play.useOn(host, "pia", sack);
        assertEquals(pia.inventoryMenu, pia.containerMenu);

        host.run(null, "canna admin job pia pizzaiolo");
        // Once pia is a pizzaiolo, the same block opens a LarderMenu whose first stock entry is
        // the flour.
        Play.useOn(host, "pia", sack);
        LarderMenu menu = assertInstanceOf(LarderMenu.class, pia.containerMenu);
        StockItem flour = menu.stock().getFirst();
        // An unknown stock id gives nothing; the flour's id gives exactly its serving's count of
        // the serving item.
        Play.send(host, "pia", new TakeIngredientPayload("telrolio:nothing"));
        assertTrue(pia.getInventory().isEmpty());
        Play.send(host, "pia", new TakeIngredientPayload(flour.stockId()));
        ItemStack serving = flour.serving();
        assertEquals(serving.getCount(), pia.getInventory().countItem(serving.getItem()));
    }

    @Test
    void stockMadeForAVariantIsNotSoldUnderThePlainOffer() {
        ShopStock stock = ShopStock.of(host.server);
        ResourceLocation shop = ResourceLocation.fromNamespaceAndPath("telrolio", "boulangerie");
        Offer plain = new Offer(Items.BREAD, 100, 0, DataComponentPatch.EMPTY);
        Offer named = new Offer(Items.BREAD, 150, 0,
                DataComponentPatch.builder().set(DataComponents.CUSTOM_NAME, Component.literal("Pain maison")).build());
        // Stock is keyed by the whole offer, components included: three named loaves do not
        // satisfy a take of the plain bread offer, and all three stay counted.
        stock.add(shop, named, 3);
        assertEquals(0, stock.take(shop, plain, 1));
        assertEquals(3, stock.count(shop, named));
    }
}
