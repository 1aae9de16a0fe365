/*
 * Checks phones, stair seats and the satchel on a shared server, plus one test that reruns a
 * method through Weaving so that InventoryMenuMixin applies. Phone actions go in as PhonePayloads
 * whose first field picks the action (0 calls, 3 texts), and answering or hanging up goes through
 * canna phone commands. Outcomes are read from each player's last chat line and from the
 * OpenPhonePayload captured in Network.SENT.
 */
package com.telrolio.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;
import com.telrolio.entity.SeatEntity;
import com.telrolio.menu.SacocheMenu;
import com.telrolio.network.OpenPhonePayload;
import com.telrolio.network.PhonePayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Network;
import standin.Play;
import standin.Server;
import standin.Weaving;

/** Life in the city: phones, sitting on stairs, the satchel and its inventory slot. */
class CityLifeTest {
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    static String lastChat(ServerPlayer player) {
        return player.chatLines().getLast().getString();
    }

    @Test
    void aPhoneCallRingsIsAnsweredCarriesTextsAndHangsUp() {
        ServerPlayer ana = host.join("ana");
        ServerPlayer bea = host.join("bea");
        ServerPlayer cid = host.join("cid");
        ana.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TelroLio.PHONE.get()));
        bea.getInventory().add(new ItemStack(TelroLio.PHONE.get()));
        Play.use(host, "ana", InteractionHand.MAIN_HAND);
        // Contacts are 'uuid|name|state' strings. Only bea, who carries a phone, is listed as
        // libre; cid has none and the caller never lists himself.
        OpenPhonePayload open = (OpenPhonePayload) Network.SENT.getLast().payload();
        assertTrue(open.contacts().contains(bea.getUUID() + "|bea|libre"));
        assertTrue(open.contacts().stream().noneMatch(c -> c.contains("|cid|") || c.contains("|ana|")));

        // Calling cid, who holds no phone, fails at once.
        Play.send(host, "ana", new PhonePayload(0, cid.getUUID(), ""));
        assertEquals("Injoignable.", lastChat(ana));
        Play.send(host, "ana", new PhonePayload(0, bea.getUUID(), ""));
        assertEquals("Appel de ana  [Repondre]  [Refuser]", lastChat(bea));
        assertEquals("Appel en cours vers bea...  [Annuler]", lastChat(ana));
        host.run("bea", "canna phone repondre");
        assertEquals("bea a decroche. Tenez le telephone en main pour parler.  [Raccrocher]", lastChat(ana));
        // The surrounding spaces are trimmed before the text reaches ana.
        Play.send(host, "bea", new PhonePayload(3, ana.getUUID(), "  on se voit ou ?  "));
        assertEquals("[SMS] bea : on se voit ou ?", lastChat(ana));
        host.run("ana", "canna phone raccrocher");
        assertEquals("Appel termine.", lastChat(ana));
        assertEquals("ana a raccroche.", lastChat(bea));
        // After the hang-up there is no call left to answer.
        assertEquals("Aucun appel.", host.run("bea", "canna phone repondre").getLast());
    }

    @Test
    void anUnansweredCallTimesOut() throws InterruptedException {
        ServerPlayer dan = host.join("dan");
        ServerPlayer eli = host.join("eli");
        dan.getInventory().add(new ItemStack(TelroLio.PHONE.get()));
        eli.getInventory().add(new ItemStack(TelroLio.PHONE.get()));
        // RING_SECONDS drops to 1 and is restored to 10 in the finally block. The 1.1 s sleep lets
        // that second pass in wall-clock time before 20 ticks run, so both sides are told the call
        // went unanswered.
        RpConfig.RING_SECONDS.set(1);
        try {
            Play.send(host, "dan", new PhonePayload(0, eli.getUUID(), ""));
            Thread.sleep(1100);
            host.tick(20);
        } finally {
            RpConfig.RING_SECONDS.set(10);
        }
        assertEquals("Appel manque.", lastChat(eli));
        assertEquals("Pas de reponse.", lastChat(dan));
    }

    @Test
    void anEmptyHandOnABottomStairSeatsThePlayer() {
        ServerPlayer fay = host.join("fay");
        BlockPos stair = fay.blockPosition().east(2);
        fay.serverLevel().setBlock(stair, Blocks.OAK_STAIRS.defaultBlockState(), 3);
        // An empty hand on a bottom-half stair seats fay on a SeatEntity at the stair itself; gus,
        // using the occupied stair next, stays on foot.
        Play.useOn(host, "fay", stair);
        SeatEntity seat = assertInstanceOf(SeatEntity.class, fay.getVehicle());
        assertEquals(stair, seat.blockPosition());

        ServerPlayer gus = host.join("gus");
        Play.useOn(host, "gus", stair);
        assertFalse(gus.isPassenger());
    }

    @Test
    void theSatchelOpensOverItsContents() {
        ServerPlayer hal = host.join("hal");
        hal.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TelroLio.SACOCHE.get()));
        // Slot 9 is the first main-inventory slot after the hotbar. The menu lists the satchel's
        // slots first, so index SLOTS is that inventory slot, and shift-clicking it moves the 4
        // bread into the bag's container component.
        hal.getInventory().setItem(9, new ItemStack(Items.BREAD, 4));
        Play.use(host, "hal", InteractionHand.MAIN_HAND);
        SacocheMenu menu = assertInstanceOf(SacocheMenu.class, hal.containerMenu);
        Play.shiftClick(host, "hal", SacocheMenu.SLOTS);
        ItemStack bag = hal.getMainHandItem();
        assertEquals(4, bag.get(DataComponents.CONTAINER).nonEmptyStream().findFirst().orElseThrow().getCount());
        assertTrue(hal.getInventory().getItem(9).isEmpty());
        // SLOTS + 27 + selected is the hotbar slot holding the open satchel; clicking it picks
        // nothing up, so the bag can't be lifted out while open.
        Play.clickSlot(host, "hal", SacocheMenu.SLOTS + 27 + hal.getInventory().selected, 0, ClickType.PICKUP);
        assertTrue(menu.getCarried().isEmpty());
    }

    @Test
    void theSatchelSlotOfTheWovenInventoryMenuTakesOnlyASatchelAndKeepsIt() throws Throwable {
        // Weaving.run reruns satchelSlot by name under the weaving loader, which is why that
        // method is static and starts its own server.
        Weaving.run(CityLifeTest.class, "satchelSlot");
    }

    /** Run through the weaving loader: InventoryMenuMixin has added the satchel slot (46) to the inventory menu. */
    static void satchelSlot() {
        Server woven = Server.start(false);
        ServerPlayer ivy = woven.join("ivy");
        ivy.getInventory().add(new ItemStack(TelroLio.SACOCHE.get()));
        ivy.getInventory().add(new ItemStack(Items.STONE, 3));
        // add puts the satchel in hotbar slot 0 (menu slot 36) and the stone in slot 1 (menu 37).
        // Stone clicked onto slot 46 stays on the cursor, then goes back before the satchel is
        // placed there.
        Play.clickSlot(woven, "ivy", 37, 0, ClickType.PICKUP);
        Play.clickSlot(woven, "ivy", 46, 0, ClickType.PICKUP);
        assertTrue(ivy.containerMenu.getCarried().is(Items.STONE));
        Play.clickSlot(woven, "ivy", 37, 0, ClickType.PICKUP);
        Play.clickSlot(woven, "ivy", 36, 0, ClickType.PICKUP);
        Play.clickSlot(woven, "ivy", 46, 0, ClickType.PICKUP);
        woven.leave("ivy");
        // Rejoining shows the satchel slot's content is saved with the player.
        assertTrue(woven.join("ivy").inventoryMenu.getSlot(46).getItem().is(TelroLio.SACOCHE.get()));
        woven.stop();
    }
}
