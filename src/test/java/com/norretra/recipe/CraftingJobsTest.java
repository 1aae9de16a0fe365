/*
 * Looks up and assembles crafting-table recipes on a 3x3 grid given row by row, checking results,
 * counts and the components carried over from ingredients. recipeFor asks the server's recipe
 * manager for a crafting match in the overworld. craft assembles that match after requiring it to
 * leave no remaining items. The tests cover joint rolling, rosin bags, hash brick bags, the
 * strain-carrying edibles and snacks, and grids that must match nothing.
 */
package com.norretra.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import com.norretra.NorreTra;
import com.norretra.item.SiftScreens;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Server;

/** The crafting-grid recipes of data/norretra/recipe/, matched and assembled as a crafting table does. */
class CraftingJobsTest {
    static final StrainData KUSH = new StrainData(0x8833AA, 0.1f, "Kush");
    /**
     * An empty slot, named with two underscores so that the nine-slot grids line up in the calls
     * below.
     */
    static final ItemStack __ = ItemStack.EMPTY;
    static Server host;
    /**
     * The overworld, needed by the recipe lookup and for the registry access that assemble takes.
     */
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
        level = host.server.overworld();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** The recipe a 3x3 crafting table finds for this grid (row by row), if any. */
    static Optional<RecipeHolder<CraftingRecipe>> recipeFor(ItemStack... grid) {
        // The grid must hold nine stacks; CraftingInput.of lays them out three to a row.
        return host.resources.getRecipeManager().getRecipeFor(RecipeType.CRAFTING,
                CraftingInput.of(3, 3, Arrays.asList(grid)), level);
    }

    /** Crafts the grid: the matching recipe's result, assembled; EMPTY when nothing matches. */
    static ItemStack craft(ItemStack... grid) {
        CraftingInput input = CraftingInput.of(3, 3, Arrays.asList(grid));
        return recipeFor(grid).map(r -> {
            // Every recipe crafted here must leave nothing behind in the grid, so a recipe that
            // handed back a container would fail this check.
            assertTrue(r.value().getRemainingItems(input).stream().allMatch(ItemStack::isEmpty));
            return r.value().assemble(input, level.registryAccess());
        }).orElse(ItemStack.EMPTY);
    }

    static ItemStack of(Item item) {
        return ModDataComponents.withStrain(new ItemStack(item), KUSH);
    }

    @Test
    void aJointIsRolledFromPaperAndMaterialWithItsPotencyAndStrain() {
        // Paper top left and rosin in the centre give a joint of potency 4 carrying KUSH, named
        // with the strain appended.
        ItemStack joint = craft(new ItemStack(Items.PAPER), __, __, __, of(NorreTra.ROSIN.get()), __, __, __, __);
        assertTrue(joint.is(NorreTra.CANNABIS_JOINT.get()));
        assertEquals(4, joint.get(ModDataComponents.POTENCY.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(joint));
        assertEquals("item.norretra.cannabis_joint - Kush", joint.getHoverName().getString());
        // Paper with a flower in the next slot matches the same joint_rolling recipe, so
        // ingredient positions do not matter for it.
        assertEquals(ResourceLocation.fromNamespaceAndPath("norretra", "joint_rolling"),
                recipeFor(new ItemStack(Items.PAPER), of(NorreTra.CANNABIS_FLOWER.get()), __, __, __, __, __, __, __)
                        .orElseThrow().id());
    }

    @Test
    void anIntactSiftScreenIsCutIntoSixRosinBags() {
        // An unused 120-micron sift screen alone in the centre yields six rosin bags.
        ItemStack bags = craft(__, __, __, __, SiftScreens.makeScreen(120), __, __, __, __);
        assertTrue(bags.is(NorreTra.ROSIN_BAG.get()));
        assertEquals(6, bags.getCount());
    }

    @Test
    void nineHashBricksMakeABagAsCoarseAsTheCoarsestBrick() {
        List<ItemStack> grid = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ItemStack brick = of(NorreTra.HASH_BRICK.get());
            // Microns run 73, 83 and so on up to 153 at index 8.
            brick.set(ModDataComponents.MICRON.get(), 73 + i * 10);
            grid.add(brick);
        }
        ItemStack bag = craft(grid.toArray(ItemStack[]::new));
        assertTrue(bag.is(NorreTra.HASH_BRICK_BAG_ITEM.get()));
        // The bag takes the largest value, 153, rather than an average, along with the bricks'
        // strain.
        assertEquals(153, bag.get(ModDataComponents.MICRON.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(bag));
    }

    @Test
    void strainTransferRecipesCarryTheStrainToEdiblesAndSnacks() {
        // A bottle in the first slot and decarbed flower at the start of the second row still make
        // tea, so placement is free here too.
        ItemStack tea = craft(new ItemStack(Items.GLASS_BOTTLE), __, __, of(NorreTra.DECARBED_FLOWER.get()), __, __,
                __, __, __);
        assertTrue(tea.is(NorreTra.CANNABIS_TEA.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(tea));

        ItemStack butter = craft(new ItemStack(NorreTra.BUTTER.get()), of(NorreTra.DECARBED_FLOWER.get()), __,
                __, __, __, __, __, __);
        assertTrue(butter.is(NorreTra.CANNABUTTER.get()));
        ItemStack oil = craft(of(NorreTra.DECARBED_FLOWER.get()), of(NorreTra.DECARBED_FLOWER.get()),
                new ItemStack(Items.GLASS_BOTTLE), __, __, __, __, __, __);
        assertTrue(oil.is(NorreTra.CANNABIS_OIL.get()));
        // The sugar result is fed back in with another sugar to make two candies that keep the
        // strain from the flowers.
        ItemStack sugar = craft(of(NorreTra.DECARBED_FLOWER.get()), new ItemStack(Items.SUGAR),
                of(NorreTra.DECARBED_FLOWER.get()), __, __, __, __, __, __);
        ItemStack candy = craft(sugar, new ItemStack(Items.SUGAR), __, __, __, __, __, __, __);
        assertEquals(2, candy.getCount());
        assertEquals(KUSH, ModDataComponents.getStrain(candy));

        ItemStack sugarItem = new ItemStack(Items.SUGAR);
        ItemStack wheat = new ItemStack(Items.WHEAT);
        // Cake is sugar, cannabutter and sugar over a row of three wheat; the cannabutter crafted
        // above carries KUSH into the cake.
        ItemStack cake = craft(sugarItem, butter, sugarItem, wheat, wheat, wheat, __, __, __);
        assertTrue(cake.is(NorreTra.SPACE_CAKE.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(cake));
        // The cookie row sits at the bottom of the grid and still matches, yielding four.
        ItemStack cookies = craft(__, __, __, __, __, __, wheat, butter, wheat);
        assertTrue(cookies.is(NorreTra.SPACE_COOKIE.get()));
        assertEquals(4, cookies.getCount());
    }

    @Test
    void gridsThatAreNotARecipeMatchNothing() {
        ItemStack paper = new ItemStack(Items.PAPER);
        ItemStack flower = of(NorreTra.CANNABIS_FLOWER.get());
        // Two papers, two materials, or a material without potency.
        assertFalse(recipeFor(paper, paper, flower, __, __, __, __, __, __).isPresent());
        assertFalse(recipeFor(paper, flower, flower, __, __, __, __, __, __).isPresent());
        // The leaf carries the strain yet is refused, so a strain alone does not make a rolling
        // material.
        assertFalse(recipeFor(paper, of(NorreTra.CANNABIS_LEAF.get()), __, __, __, __, __, __, __).isPresent());
        // A worn sift screen, or one with company.
        ItemStack worn = SiftScreens.makeScreen(120);
        // 63 uses marks the screen as worn; the intact screens above had no uses set.
        worn.set(ModDataComponents.SCREEN_USES.get(), 63);
        assertFalse(recipeFor(worn, __, __, __, __, __, __, __, __).isPresent());
        assertFalse(recipeFor(SiftScreens.makeScreen(120), paper, __, __, __, __, __, __, __).isPresent());
        // Eight bricks, or tea with one item too many.
        ItemStack brick = of(NorreTra.HASH_BRICK.get());
        // Eight bricks with one slot empty fail, so the bag needs all nine.
        assertFalse(recipeFor(brick, brick, brick, brick, brick, brick, brick, brick, __).isPresent());
        assertFalse(recipeFor(new ItemStack(Items.GLASS_BOTTLE), of(NorreTra.DECARBED_FLOWER.get()), paper,
                __, __, __, __, __, __).isPresent());
        // The cake's shape, flipped upside down.
        ItemStack wheat = new ItemStack(Items.WHEAT);
        ItemStack sugar = new ItemStack(Items.SUGAR);
        // Wheat on top and cannabutter in the lower row: flipping the cake's shape breaks the
        // match, so the cake recipe is shaped.
        assertFalse(recipeFor(wheat, wheat, wheat, sugar, of(NorreTra.CANNABUTTER.get()), sugar, __, __, __)
                .isPresent());
    }
}
