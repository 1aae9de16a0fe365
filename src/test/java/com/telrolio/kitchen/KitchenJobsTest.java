/*
 * Kitchen trade tests run on one server with four players: cook has a client, outsider and second
 * test other-player rules, and builder is an operator who places every machine. A typical test
 * sets a job by admin command, places a machine at an offset from the cook, and opens its menu. It
 * then moves stacks into numbered menu slots with put, advances ticks, and checks slots, balances
 * or messages. Placed blocks stay for later tests, and every test uses a distinct offset. The last
 * two tests call Assembly and Order directly, with no world involved.
 */
package com.telrolio.kitchen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.telrolio.block.entity.CashierBlockEntity;
import com.telrolio.block.entity.FridgeBlockEntity;
import com.telrolio.block.entity.KebabSpitBlockEntity;
import com.telrolio.registry.RpComponents;
import com.telrolio.server.data.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** The restaurant jobs as a cook does them, and the kitchen rules they rest on. */
class KitchenJobsTest {
    static Server host;

    @BeforeAll
    static void boot() {
        // Only the cook gets a client, so screen() always reads the cook's screen.
        host = Server.start(true);
        host.join("cook");
        host.join("outsider");
        host.join("second");
        host.join("builder");
        // Only builder is an operator, so only place() builds.
        host.server.getPlayerList().op(host.player("builder").getUUID());
        Play.client(host, "cook");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @BeforeEach
    void emptyHanded() {
        // Builder is left out; place() overwrites its main hand on every call anyway.
        for (String name : List.of("cook", "outsider", "second")) {
            Play.close(host, name);
            host.player(name).getInventory().clearContent();
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------------------

    static void job(String player, String job) {
        host.run(null, "canna admin job " + player + " " + job);
    }

    /** A cell near the players (they stand where they joined). */
    static BlockPos at(int dx, int dy, int dz) {
        // Offsets are taken from the cook's block position; the players never move, so the same
        // offset always gives the same cell.
        return host.player("cook").blockPosition().offset(dx, dy, dz);
    }

    /** An operator builds the kitchen (the city centre is public ground): places a block item at {@code pos}. */
    static BlockPos place(String item, BlockPos pos) {
        // The item id is resolved through the registry, and ResourceLocation.parse throws on a
        // malformed id.
        host.player("builder").setItemInHand(InteractionHand.MAIN_HAND,
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item))));
        Play.useOn(host, "builder", pos);
        return pos;
    }

    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T be(BlockPos pos) {
        // The caller's variable type chooses T, so a block entity of the wrong type fails with
        // ClassCastException at the assignment.
        return (T) host.player("cook").level().getBlockEntity(pos);
    }

    static ItemStack of(Ingredient ingredient, int count) {
        return new ItemStack(KitchenItems.item(ingredient), count);
    }

    static ItemStack dish(Dish dish, Ingredient... fillings) {
        // The dish is unsigned; pass it through Cook.sign when the test needs a maker. With no
        // fillings the composition list is empty, as for dish(Dish.CAFE).
        return RpComponents.withDish(new ItemStack(KitchenItems.item(dish)), new DishComposition(dish, List.of(fillings)));
    }

    /** Puts a stack into the player's inventory, then moves it with two clicks onto menu slot {@code target}. */
    static void put(String player, ItemStack stack, int target) {
        ServerPlayer p = host.player(player);
        // Index 9 is the first main-inventory slot after the hotbar's 0-8, and whatever was there
        // is overwritten.
        p.getInventory().setItem(9, stack);
        // The sync lets the open menu see the new stack before it is clicked.
        Play.sync(host);
        int from = -1;
        for (Slot slot : p.containerMenu.slots) {
            // This finds the menu index backed by inventory slot 9; if the menu has none, from
            // stays -1.
            if (slot.container == p.getInventory() && slot.getContainerSlot() == 9) from = slot.index;
        }
        // The first PICKUP lifts the whole stack onto the cursor, and the second drops all of it
        // on target.
        Play.clickSlot(host, player, from, 0, ClickType.PICKUP);
        Play.clickSlot(host, player, target, 0, ClickType.PICKUP);
    }

    static ItemStack slot(String player, int index) {
        return host.player(player).containerMenu.getSlot(index).getItem();
    }

    static List<ItemStack> inventory(String player) {
        List<ItemStack> out = new ArrayList<>();
        // Empty slots are skipped, so get(0) is the first stack actually held.
        host.player(player).getInventory().items.forEach(s -> { if (!s.isEmpty()) out.add(s); });
        return out;
    }

    static long balance(String player) {
        // The balance is read in cents straight from the player's profile attachment.
        return ModAttachments.profileOf(host.player(player)).balanceCents();
    }

    static String screen() {
        return Play.screen(host, "cook").shown();
    }

    static boolean signedBy(ItemStack stack, String player) {
        // An unsigned stack yields false, as does a stack signed by someone else.
        return Cook.read(stack).map(c -> c.id().equals(host.player(player).getUUID())).orElse(false);
    }

    // ---- the jobs --------------------------------------------------------------------------------------------

    @Test
    void larderOpensItsShelfGivesAServingAndSwingsItsDoor() {
        job("cook", "cuisinier");
        BlockPos fridge = place("telrolio:burger_fridge", at(-3, 0, -3));
        // The menu opens with the door open, and closing the menu shuts it again.
        Play.useOn(host, "cook", fridge);
        FridgeBlockEntity door = be(fridge);
        assertTrue(door.isDoorOpen());
        assertTrue(screen().contains("Salade"));

        Play.press(host, "cook", "Salade");
        // One press of "Salade" hands out a serving of 16.
        assertEquals(16, inventory("cook").get(0).getCount());
        assertTrue(inventory("cook").get(0).is(KitchenItems.item(Ingredient.SALADE)));

        Play.close(host, "cook");
        assertFalse(door.isDoorOpen());
    }

    @Test
    void anotherTradeIsRefusedOnTheActionBar() {
        job("cook", "cuisinier");
        BlockPos fryer = place("telrolio:fryer", at(-3, 0, 0));
        Play.useOn(host, "outsider", fryer);
        ServerPlayer outsider = host.player("outsider");
        // A refused use leaves the player's own inventory menu as the container menu, meaning no
        // machine menu opened.
        assertSame(outsider.inventoryMenu, outsider.containerMenu);
        assertEquals("message.telrolio.wrong_trade", outsider.actionBarLines().getLast().getString());
    }

    @Test
    void fryerCooksEachCooksBatchAfterTheRecipeTicksAndSignsIt() {
        job("cook", "cuisinier");
        job("second", "cuisinier");
        BlockPos fryer = place("telrolio:fryer", at(-1, 0, -3));
        Play.useOn(host, "cook", fryer);
        put("cook", of(Ingredient.FRITE_CRUE, 2), 0);
        // The second cook opens the same fryer and finds slot 0 empty, because batches are kept
        // per cook.
        Play.useOn(host, "second", fryer);
        assertTrue(slot("second", 0).isEmpty(), "each cook has his own batch");

        // The portion takes exactly 100 ticks: output slot 1 is empty after 99 and filled at 100,
        // leaving one raw portion of the two.
        host.tick(99);
        assertTrue(slot("cook", 1).isEmpty());
        host.tick(1);
        ItemStack fries = slot("cook", 1);
        assertEquals(Dish.FRITES, RpComponents.getDish(fries).dish());
        assertTrue(signedBy(fries, "cook"));
        assertEquals(1, slot("cook", 0).getCount());
        assertTrue(slot("second", 1).isEmpty());

        // 100 more ticks cook the second portion, so the output holds 2 and the input is empty.
        host.tick(100); // the second portion stacks on the first, still in the output
        assertEquals(2, slot("cook", 1).getCount());
        assertTrue(slot("cook", 0).isEmpty());
    }

    @Test
    void doughMixerTurnsYeastAndFlourIntoDough() {
        job("cook", "pizzaiolo");
        BlockPos mixer = place("telrolio:dough_mixer", at(1, 0, -3));
        Play.useOn(host, "cook", mixer);
        put("cook", of(Ingredient.LEVURE, 1), 0);
        put("cook", of(Ingredient.FARINE, 1), 1);
        // Dough needs 160 ticks, and both the yeast and the flour are used up.
        host.tick(159);
        assertTrue(slot("cook", 2).isEmpty());
        host.tick(1);
        assertTrue(slot("cook", 2).is(KitchenItems.item(Ingredient.PATE)));
        assertTrue(slot("cook", 0).isEmpty() && slot("cook", 1).isEmpty());
    }

    @Test
    void grillCooksSteakAndMarinatedFilletEachInItsTime() {
        job("cook", "cuisinier");
        BlockPos grill = place("telrolio:grill", at(3, 0, -3));
        Play.useOn(host, "cook", grill);
        put("cook", of(Ingredient.STEAK_CRU, 1), 0);
        put("cook", of(Ingredient.FILET_MARINE, 1), 1);
        // At 160 ticks the steak is cooked while the marinated fillet is still raw; 10 more ticks
        // (170 in all) cook the fillet.
        host.tick(160);
        assertTrue(slot("cook", 0).is(KitchenItems.item(Ingredient.STEAK_CUIT)));
        assertTrue(slot("cook", 1).is(KitchenItems.item(Ingredient.FILET_MARINE)));
        host.tick(10);
        assertTrue(slot("cook", 1).is(KitchenItems.item(Ingredient.FILET_MARINE_CUIT)));
    }

    @Test
    void kebabSpitCutsMeatAfterItsDelayAndWearsTheSkewer() {
        job("cook", "kebabier");
        BlockPos spit = place("telrolio:kebab_spit", at(-3, 0, 3));
        // The spit's menu is opened by using the cell above the placed position.
        Play.useOn(host, "cook", spit.above());
        put("cook", of(Ingredient.BROCHE, 1), 0);
        Play.press(host, "cook", "gui.telrolio.cut");
        // The cut lands after 39 ticks: nothing after 38, meat at tick 39.
        host.tick(38);
        assertTrue(slot("cook", 1).isEmpty());
        host.tick(1);
        assertTrue(slot("cook", 1).is(KitchenItems.item(Ingredient.VIANDE_KEBAB)));
        // Each cut uses one skewer use, counted per player UUID.
        assertEquals(Kebab.SPIT_USES - 1, ((KebabSpitBlockEntity) be(spit)).usesLeft(host.player("cook").getUUID()));
    }

    @Test
    void dispenserTapPoursACupAfterItsDelay() {
        job("cook", "cuisinier");
        BlockPos dispenser = place("telrolio:drink_dispenser", at(-1, 0, 3));
        Play.useOn(host, "cook", dispenser);
        // Button 2 starts the pour; the cup appears after POUR_TICKS - 1 ticks: empty after
        // POUR_TICKS - 2, ready one tick later.
        Play.menuButton(host, "cook", 2);
        host.tick(Drinks.POUR_TICKS - 2);
        assertTrue(slot("cook", 2).isEmpty());
        host.tick(1);
        assertEquals(Dish.COLA, RpComponents.getDish(slot("cook", 2)).dish());
    }

    @Test
    void prepTableAssemblesTheDishConsumesOneOfEachAndSignsIt() {
        job("cook", "cuisinier");
        BlockPos table = place("telrolio:burger_prep_table", at(1, 0, 3));
        Play.useOn(host, "cook", table);
        Ingredient[] parts = {Ingredient.PAIN, Ingredient.STEAK_CUIT, Ingredient.SALADE, Ingredient.SAUCE};
        for (int i = 0; i < parts.length; i++) {
            // Two of each part go into slots 0-3, so one serving of each must remain after
            // assembly.
            put("cook", of(parts[i], 2), i);
        }
        // Picking up slot 9 takes the assembled burger onto the cursor.
        Play.clickSlot(host, "cook", 9, 0, ClickType.PICKUP);
        ItemStack burger = host.player("cook").containerMenu.getCarried();
        // Only the fillings are recorded in the composition; bread and steak are the structural
        // parts.
        assertEquals(new DishComposition(Dish.BURGER, List.of(Ingredient.SALADE, Ingredient.SAUCE)),
                RpComponents.getDish(burger));
        assertTrue(signedBy(burger, "cook"));
        for (int i = 0; i < parts.length; i++) {
            assertEquals(1, slot("cook", i).getCount());
        }
    }

    @Test
    void pizzaOvenBurnsLogsFromItsFuelSlotBakesThenBurnsThePizza() {
        job("cook", "pizzaiolo");
        BlockPos oven = place("telrolio:pizza_oven", at(2, 0, -1));
        Play.useOn(host, "cook", oven.above());
        // Two logs go in fuel slot 4: one burns during the bake, leaving 1 at tick 199.
        put("cook", of(Ingredient.BUCHE, 2), 4);
        // The raw pizza is signed by the cook, and the baked pizza keeps that signature.
        ItemStack raw = Cook.sign(dish(Dish.PIZZA_CRUE, Pizza.MENU.get(0).fillings().toArray(Ingredient[]::new)),
                host.player("cook"));
        put("cook", raw, 0);
        host.tick(199);
        assertEquals(1, slot("cook", 4).getCount());
        assertTrue(screen().contains("screen.telrolio.oven.lit"));
        host.tick(1);
        ItemStack pizza = slot("cook", 0);
        assertEquals(new DishComposition(Dish.PIZZA, Pizza.MENU.get(0).fillings()), RpComponents.getDish(pizza));
        assertTrue(signedBy(pizza, "cook"));
        // After BURN_TICKS more ticks in the oven, the baked pizza is gone from slot 0.
        host.tick(Pizza.BURN_TICKS);
        assertTrue(slot("cook", 0).isEmpty());
    }

    @Test
    void cashierTakesTheMatchingCounterPaysTheCookAndRollsTheNextOrder() {
        job("cook", "cuisinier");
        BlockPos cashier = place("telrolio:burger_cashier", at(3, 0, 3));
        Play.useOn(host, "cook", cashier);
        CashierBlockEntity till = be(cashier);
        // The order is read before anything is deposited, so it can be compared with the next
        // order afterwards.
        Order order = till.order();
        assertTrue(screen().contains("screen.telrolio.cashier.order"));

        // The main is signed by the cook, while the side and the drink are unsigned.
        put("cook", Cook.sign(dish(order.main().dish(), order.main().fillings().toArray(Ingredient[]::new)),
                host.player("cook")), 0);
        put("cook", dish(order.side().orElseThrow()), 1);
        put("cook", dish(order.drink().orElseThrow()), 2);
        long before = balance("cook");
        Play.press(host, "cook", "screen.telrolio.cashier.validate");

        // A full counter pays the cook 800 + 250 + 150 + REWARD_CENTS; the 800 equals the
        // main-only payout in the incomplete-counter test below.
        assertEquals(before + 800 + 250 + 150 + Order.REWARD_CENTS, balance("cook"));
        assertEquals("3 article(s) en rayon. Commande servie.",
                host.player("cook").actionBarLines().getLast().getString());
        // Serving rolls a new order object on the same till.
        assertNotSame(order, till.order());
        for (int i = 0; i < 3; i++) {
            assertTrue(slot("cook", i).isEmpty());
        }
    }

    // ---- the rules -------------------------------------------------------------------------------------------

    @Test
    void anIncompleteCounterIsStillDepositedPaysItsMakerAndTellsWhatIsMissing() {
        job("cook", "cuisinier");
        BlockPos cashier = place("telrolio:burger_cashier", at(3, 0, 1));
        Play.useOn(host, "cook", cashier);
        Order order = ((CashierBlockEntity) be(cashier)).order();
        // The main is signed by second, not by the player who presses the button.
        put("cook", Cook.sign(dish(order.main().dish(), order.main().fillings().toArray(Ingredient[]::new)),
                host.player("second")), 0);
        long cook = balance("cook");
        long second = balance("second");
        // Button 0 deposits the counter, here holding only the main.
        Play.menuButton(host, "cook", 0);

        // The maker is paid 800, the presser gets nothing, and the order is not replaced.
        assertEquals(second + 800, balance("second"));
        assertEquals(cook, balance("cook"));
        assertSame(order, ((CashierBlockEntity) be(cashier)).order());
        assertTrue(host.player("cook").chatLines().getLast().getString().startsWith("Commande incomplete : "));
    }

    @Test
    void aKitchenMenuClosesOnceItsBlockIsBroken() {
        job("cook", "cuisinier");
        BlockPos table = place("telrolio:burger_prep_table", at(-1, 0, 5));
        Play.useOn(host, "cook", table);
        put("cook", of(Ingredient.PAIN, 1), 0);
        Play.breakBlock(host, "builder", table);
        // The menu closes within one tick of the block breaking.
        host.tick(1);
        assertSame(host.player("cook").inventoryMenu, host.player("cook").containerMenu);
    }

    @Test
    void aShiftClickLeavesTheCounterPlaceTheRestaurantDoesNotUseEmpty() {
        // The café cashier has three counter places, which are menu slots 0-2.
        job("cook", "barista");
        BlockPos cashier = place("telrolio:cafe_cashier", at(1, 0, 5));
        Play.useOn(host, "cook", cashier);
        put("cook", dish(Dish.CAFE), 0);
        put("cook", dish(Dish.CROISSANT), 1);
        host.player("cook").getInventory().setItem(9, dish(Dish.CHOCOLATINE));
        Play.sync(host);
        // The chocolatine stays in the inventory and place 2 stays empty, so the inventory still
        // holds one stack.
        Play.shiftClick(host, "cook", 3); // inventory slot 9, right after the three places
        assertTrue(slot("cook", 2).isEmpty());
        assertEquals(1, inventory("cook").size());
    }

    @Test
    void assemblyNeedsEveryStructuralPartNoDuplicateAndCombosExactly() {
        ItemStack pain = of(Ingredient.PAIN, 1);
        ItemStack steak = of(Ingredient.STEAK_CUIT, 1);
        ItemStack salade = of(Ingredient.SALADE, 1);
        assertTrue(Assembly.resultOf(List.of(pain, steak, salade), Dish.BURGER).isPresent());
        // A burger needs bread, steak and at least one filling; a repeated filling also yields
        // nothing.
        assertTrue(Assembly.resultOf(List.of(pain, steak), Dish.BURGER).isEmpty(), "no filling");
        assertTrue(Assembly.resultOf(List.of(pain, salade), Dish.BURGER).isEmpty(), "no steak");
        assertTrue(Assembly.resultOf(List.of(pain, steak, salade, salade.copy()), Dish.BURGER).isEmpty());

        List<ItemStack> bucket = new ArrayList<>();
        for (Dish part : List.of(Dish.NUGGETS, Dish.TENDERS, Dish.WINGS)) {
            // Three each of nuggets, tenders and wings, nine pieces in all, make the bucket combo.
            for (int i = 0; i < 3; i++) bucket.add(dish(part));
        }
        Restaurant poulet = Restaurant.POULET;
        assertEquals(Dish.SEAU_POULET, RpComponents.getDish(
                Assembly.resultOf(bucket, poulet.assembledMain(), poulet.combos()).orElseThrow()).dish());
        // The first eight pieces lack one wing, so no combo forms.
        assertTrue(Assembly.resultOf(bucket.subList(0, 8), poulet.assembledMain(), poulet.combos()).isEmpty());
    }

    @Test
    void anOrderMatchesOnTheMainsFillingsAndTheSideAndDrinkDishes() {
        // The order is a burger with salad, fries as the side, and no drink.
        Order order = new Order(new DishComposition(Dish.BURGER, List.of(Ingredient.SALADE)),
                java.util.Optional.of(Dish.FRITES), java.util.Optional.empty());
        DishComposition burger = new DishComposition(Dish.BURGER, List.of(Ingredient.SALADE));
        DishComposition fries = DishComposition.of(Dish.FRITES);
        assertTrue(order.isSatisfiedBy(burger, fries, null));
        // An extra tomato breaks the match, and so does a cola where no drink is ordered.
        assertFalse(order.isSatisfiedBy(burger.with(Ingredient.TOMATE), fries, null));
        assertFalse(order.isSatisfiedBy(burger, fries, DishComposition.of(Dish.COLA)));
        // missing names the absent side ("Frites") and reports the cola as something in a place
        // that should be empty.
        assertEquals(List.of("Frites", "(rien a cette place)"),
                order.missing(burger, null, DishComposition.of(Dish.COLA)).stream().map(c -> c.getString()).toList());
    }
}
