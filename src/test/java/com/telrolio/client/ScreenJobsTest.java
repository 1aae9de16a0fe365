/*
 * Tests that drive each mod screen from its in-game trigger on one shared server with a client
 * attached. Triggers include placing and right-clicking a block, using a held item, running a
 * command and interacting with an entity. Each test then checks the class of the client's current
 * screen and the text that screen drew. Every test joins its own named player through arrive, so
 * tests share the server but no player state. Screen text comes from Play.screen, and the screen
 * class comes from Minecraft.getInstance().screen.
 */
package com.telrolio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.TelroLio;
import com.telrolio.client.screen.ArrivalScreen;
import com.telrolio.client.screen.AtmScreen;
import com.telrolio.client.screen.CityMapScreen;
import com.telrolio.client.screen.CookingMachineScreen;
import com.telrolio.client.screen.DrinkDispenserScreen;
import com.telrolio.client.screen.GrillScreen;
import com.telrolio.client.screen.IDCardScreen;
import com.telrolio.client.screen.JobSelectionScreen;
import com.telrolio.client.screen.KebabSpitScreen;
import com.telrolio.client.screen.LicenceBookScreen;
import com.telrolio.client.screen.PhoneScreen;
import com.telrolio.client.screen.PizzaOvenScreen;
import com.telrolio.client.screen.PrepTableScreen;
import com.telrolio.client.screen.SacocheScreen;
import com.telrolio.client.screen.SearchScreen;
import com.telrolio.client.screen.SentenceScreen;
import com.telrolio.client.screen.ShopScreen;
import com.telrolio.client.screen.TicketScreen;
import com.telrolio.entity.ClerkEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Play;
import standin.Server;

/** Each screen opened from its real trigger on the client, showing its server data; buttons answered by the server. */
class ScreenJobsTest {
    /**
     * Shared by every test; boot sets it before any test runs, and stop shuts it down after the
     * last one.
     */
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(true);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** Joins with the client, goes to the city's landing platform (66 61 461) as an admin allowed to build there. */
    private static ServerPlayer arrive(String name, String job) {
        ServerPlayer p = host.join(name);
        Play.client(host, name);
        // The player is made operator before the next commands run, because the admin commands
        // that follow expect it.
        host.server.getPlayerList().op(p.getUUID());
        host.run(name, "canna city");
        host.run(name, "canna admin bypass on");
        if (job != null) {
            // The job is assigned with a null player, unlike the two commands above, which run as
            // the joined player.
            host.run(null, "canna admin job " + name + " " + job);
        }
        return p;
    }

    /** Places a block item at {@code dx dz} from the spawn and right-clicks it; returns what the screen shows. */
    private static String openBlock(String player, String item, int dx, int dz) {
        // Offsets are relative to the landing platform, so openBlock(p, "atm", 1, -2) targets 67
        // 61 459.
        BlockPos at = new BlockPos(66 + dx, 61, 461 + dz);
        // Clearing first leaves the one given item as the only stack in the inventory.
        host.player(player).getInventory().clearContent();
        Play.give(host, player, "telrolio:" + item, 1);
        // The first use aims at the cell below to place the block at `at`; the second right-clicks
        // the placed block to open its screen, so the order matters.
        Play.useOn(host, player, at.below());
        Play.useOn(host, player, at);
        return shown(player);
    }

    private static String shown(String player) {
        GuiGraphics g = Play.screen(host, player);
        // Without an open screen this returns a readable marker rather than failing, so the
        // assertion message still prints something.
        return g == null ? "(no screen)" : g.shown();
    }

    private static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    private static void useHeld(String player, String item) {
        host.player(player).getInventory().clearContent();
        Play.give(host, player, item, 1);
        Play.use(host, player, InteractionHand.MAIN_HAND);
    }

    /** Shift-clicks the first slot of the open menu holding {@code item}, moving it into the machine. */
    private static void shiftIn(String player, String item) {
        var menu = host.player(player).containerMenu;
        // The scan runs from the last slot down, and the first matching slot found is the one
        // clicked.
        for (int i = menu.slots.size() - 1; i >= 0; i--) {
            ItemStack stack = menu.getSlot(i).getItem();
            // The match is on the full registry key string, so callers must pass a namespaced id
            // such as "telrolio:steak_cru".
            if (!stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals(item)) {
                Play.shiftClick(host, player, i);
                return;
            }
        }
        // Fails the test outright rather than carrying on with nothing moved.
        throw new AssertionError("no " + item + " in the menu");
    }

    @Test
    void atmShowsTheBalancesAndADepositUpdatesThem() {
        arrive("ana", null);
        // Balances are in cents: 200000 is shown as 2000.00 in the pocket, and the account starts
        // at 0.00.
        host.run(null, "canna admin balance ana set 200000");
        String atm = openBlock("ana", "atm", 1, -2);
        assertTrue(screen() instanceof AtmScreen);
        assertTrue(atm.contains("En poche\n2000.00\nSur le compte\n0.00"), atm);

        // The deposit moves 1000.00 from pocket to account: 2000.00 - 1000.00 leaves 1000.00 on
        // each side once the server has answered.
        Play.press(host, "ana", "+ 1000.00");
        assertTrue(shown("ana").contains("En poche\n1000.00\nSur le compte\n1000.00"), shown("ana"));
    }

    @Test
    void chosenJobReachesTheHudAndTheIdCard() {
        arrive("ben", null);
        // 4200 cents shows on the HUD as 42.00.
        host.run(null, "canna admin balance ben set 4200");
        host.run("ben", "canna job select");
        assertTrue(screen() instanceof JobSelectionScreen);
        Play.press(host, "ben", "Cuisinier");

        GuiGraphics hud = new GuiGraphics(400, 300);
        // Every registered GUI layer is rendered onto a 400x300 buffer, and together they draw
        // only the job and the balance, in that order.
        Client.guiLayers.layers().forEach(layer -> layer.layer().render(hud, null));
        assertEquals(List.of("Cuisinier", "42.00"), hud.strings());

        host.run("ben", "canna id");
        // The test expects the card from "canna id" to be in the main hand, and using it opens the
        // ID card screen.
        Play.use(host, "ben", InteractionHand.MAIN_HAND);
        assertTrue(screen() instanceof IDCardScreen);
        assertTrue(shown("ben").contains("Nom: ben\nMétier: Cuisinier"), shown("ben"));
    }

    @Test
    void kitchenScreensOpenWithTheirMachinesData() {
        // The cook job is set first because kitchen blocks refuse other trades; each block gets
        // its own offset so none overwrites another.
        arrive("cy", "cuisinier");
        assertTrue(openBlock("cy", "burger_fridge", 2, -3).contains("Salade\nTomate\nOignon\nSauce"));
        assertTrue(openBlock("cy", "burger_cashier", 2, 0).contains("Burger salade tomate oignon sauce"));
        assertTrue(openBlock("cy", "drink_dispenser", 2, 3).contains("item.telrolio.cola"));
        assertTrue(screen() instanceof DrinkDispenserScreen);

        openBlock("cy", "grill", -3, -3);
        // The raw steak is given after the grill menu is open, so shiftIn finds it among the
        // menu's slots and moves it into the grill.
        Play.give(host, "cy", "telrolio:steak_cru", 1);
        shiftIn("cy", "telrolio:steak_cru");
        assertTrue(screen() instanceof GrillScreen && shown("cy").startsWith("item.telrolio.steak_cru"), shown("cy"));

        openBlock("cy", "fryer", -3, 0);
        Play.give(host, "cy", "telrolio:frite_crue", 1);
        shiftIn("cy", "telrolio:frite_crue");
        // The fryer finishes a portion in 100 ticks (see KitchenJobsTest), so after 20 ticks it
        // reads 20 / 100 = 20 %.
        host.tick(20);
        assertTrue(screen() instanceof CookingMachineScreen && shown("cy").endsWith("Cuisson : 20 %"), shown("cy"));

        openBlock("cy", "burger_prep_table", -3, 3);
        // Bread, cooked steak and one filling is the smallest valid burger, which is why the plate
        // reads "Burger salade".
        for (String ingredient : List.of("pain", "steak_cuit", "salade")) {
            Play.give(host, "cy", "telrolio:" + ingredient, 1);
            shiftIn("cy", "telrolio:" + ingredient);
        }
        assertTrue(screen() instanceof PrepTableScreen && shown("cy").contains("Burger salade\n"), shown("cy"));
        assertTrue(shown("cy").endsWith("Plat prêt"));

        // The trade is switched before each specialist machine: kebabier for the spit, then
        // pizzaiolo for the oven.
        host.run(null, "canna admin job cy kebabier");
        openBlock("cy", "kebab_spit", 0, -4);
        Play.give(host, "cy", "telrolio:broche", 1);
        shiftIn("cy", "telrolio:broche");
        assertTrue(screen() instanceof KebabSpitScreen && shown("cy").endsWith("gui.telrolio.spit_uses"), shown("cy"));

        host.run(null, "canna admin job cy pizzaiolo");
        // The oven reads cold with no fuel; one log plus a single tick turns it to lit.
        assertTrue(openBlock("cy", "pizza_oven", 0, 3).contains("screen.telrolio.oven.cold"));
        Play.give(host, "cy", "telrolio:buche", 1);
        shiftIn("cy", "telrolio:buche");
        host.tick(1);
        assertTrue(screen() instanceof PizzaOvenScreen && shown("cy").contains("screen.telrolio.oven.lit"), shown("cy"));
    }

    @Test
    void cityAndPoliceScreensOpenWithTheirData() {
        ServerPlayer dee = arrive("dee", null);
        // Eve joins without a client and stands next to the platform. Her phone and three stones
        // are what dee's search screen lists later.
        ServerPlayer eve = host.join("eve");
        host.run("eve", "canna city");
        eve.teleportTo(66.5, 61, 459.5);
        Play.give(host, "eve", "telrolio:phone", 1);
        Play.give(host, "eve", "minecraft:stone", 3);

        // The quoted item id is passed through chat as a single command argument.
        Play.chat(host, "dee", "/canna shop \"telrolio:burger\"");
        assertTrue(screen() instanceof ShopScreen);
        assertTrue(shown("dee").contains("Burger salade tomate \nepuise\n8,00\n15,00"), shown("dee"));
        EditBox search = (EditBox) screen().children().stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
        // Clicking inside the edit box focuses it before the key press.
        screen().mouseClicked(search.getX() + 1, search.getY() + 1, 0);
        screen().keyPressed('E', 0, 0); // the inventory key types into the search instead of closing the shop
        assertTrue(screen() instanceof ShopScreen);
        assertTrue(openBlock("dee", "ticket_machine", 4, -2).contains("screen.telrolio.ticket.home"));
        assertTrue(screen() instanceof TicketScreen);
        // The departure map's text begins with its numbered stops 1, 2 and 3.
        assertTrue(openBlock("dee", "station_departure", 4, 0).startsWith("1\n2\n3"));
        assertTrue(screen() instanceof CityMapScreen);

        useHeld("dee", "telrolio:sacoche");
        // useHeld cleared the inventory, so these five stones are the only stone the sacoche menu
        // can find.
        Play.give(host, "dee", "minecraft:stone", 5);
        shiftIn("dee", "minecraft:stone");
        assertTrue(screen() instanceof SacocheScreen && shown("dee").startsWith("block.minecraft.stone"), shown("dee"));
        useHeld("dee", "telrolio:phone");
        // The phone lists one contact, eve.
        assertTrue(screen() instanceof PhoneScreen && shown("dee").endsWith("1 contact(s)\neve"), shown("dee"));

        host.run("dee", "canna admin clerk police");
        // The clerk is found by scanning every entity in the level and taking the first
        // ClerkEntity.
        ClerkEntity clerk = (ClerkEntity) dee.level().getAllEntities().stream()
                .filter(e -> e instanceof ClerkEntity).findFirst().orElseThrow();
        // Emptying the inventory makes slot 0 the place where the ID card must land after the
        // button press.
        dee.getInventory().clearContent();
        Play.interact(host, "dee", clerk, InteractionHand.MAIN_HAND);
        assertTrue(screen() instanceof ArrivalScreen);
        Play.press(host, "dee", "Recevoir ma carte d'identite");
        assertTrue(dee.getInventory().getItem(0).is(TelroLio.ID_CARD.get()));

        host.run(null, "canna admin job dee police");
        // The police job and duty are set before the licence book and the radio are used.
        host.run("dee", "canna duty on");
        useHeld("dee", "telrolio:licence_book");
        assertTrue(screen() instanceof LicenceBookScreen && shown("dee").endsWith("Aucune licence delivree"));
        useHeld("dee", "telrolio:police_radio");
        // A plain interaction with the radio opens the search on eve, listing her phone then her
        // stone.
        Play.interact(host, "dee", eve, InteractionHand.MAIN_HAND);
        assertTrue(screen() instanceof SearchScreen && shown("dee").startsWith("item.telrolio.phone\nblock.minecraft.stone\nFouille\neve"), shown("dee"));
        // The search is closed before the sneaking interaction, which opens the sentence screen
        // instead.
        Play.close(host, "dee");
        dee.setShiftKeyDown(true);
        Play.interact(host, "dee", eve, InteractionHand.MAIN_HAND);
        assertTrue(screen() instanceof SentenceScreen && shown("dee").contains("Chef d'accusation - eve"), shown("dee"));
    }
}
