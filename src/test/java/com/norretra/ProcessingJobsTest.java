/*
 * Drives each processing machine in a running server as the single player "alice" would: placing
 * it, moving stacks in and out through menu clicks, ticking the server while optionally pushing
 * energy in, then reading the block entity's slots. All tests share one server, level and player,
 * so `boot` must run before any helper. The counter `nextX` gives every placed machine its own
 * floor 20 blocks east of the last, keeping multiblock parts and leftovers of earlier tests apart.
 * Outputs are checked against the `KUSH` strain to show that strain, micron and extract type carry
 * through each step.
 */
package com.norretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norretra.block.entity.AutoTrimmerBlockEntity;
import com.norretra.block.entity.DryingRackBlockEntity;
import com.norretra.block.entity.FreezeDryerBlockEntity;
import com.norretra.block.entity.FreezerBlockEntity;
import com.norretra.block.entity.HangingDryerBlockEntity;
import com.norretra.block.entity.HashBrickBagBlockEntity;
import com.norretra.block.entity.HydraulicPressBlockEntity;
import com.norretra.block.entity.IceOLatorBlockEntity;
import com.norretra.block.entity.PlasmaStaticBlockEntity;
import com.norretra.block.entity.PolinatorBlockEntity;
import com.norretra.block.entity.RosinPressBlockEntity;
import com.norretra.block.entity.SiftTableBlockEntity;
import com.norretra.item.ExtractType;
import com.norretra.item.SiftScreens;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.minecraft.world.level.material.Fluids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** The processing machines (norretra-machines.md §1 jobs 12-23), each driven as a player would. */
class ProcessingJobsTest {
    /**
     * Every strained input uses this one strain, so an output that still equals `KUSH` proves the
     * machine copied the strain across.
     */
    static final StrainData KUSH = new StrainData(0xE23B3B, 0.3f, "Kush");
    static Server host;
    static ServerLevel level;
    /**
     * X of the next stone floor; `place` bumps it by 20 each call (1000, 1020, 1040, ...), so no
     * machine sits beside another test's blocks.
     */
    static int nextX = 1000;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
        // The one player joins once here and every test reuses her, so helpers always look her up
        // by the name "alice".
        host.join("alice");
        level = host.server.overworld();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** A stack of {@code item} carrying the test strain. */
    static ItemStack strained(ItemLike item, int count) {
        return ModDataComponents.withStrain(new ItemStack(item, count), KUSH);
    }

    /** Alice walks to a free spot and places {@code block} on a stone floor there; returns its position. */
    static BlockPos place(ItemLike block) {
        return place(new ItemStack(block));
    }

    /**
     * Lays a stone block at y 63, stands alice 2.5 blocks north of it with `held` in hand and uses
     * the stone. The assertion fails the test at once if placement is refused. The returned
     * position is the block one above the floor, where the placed block lands.
     */
    static BlockPos place(ItemStack held) {
        // Every floor sits at y 63 and z 0; only x varies between calls.
        BlockPos floor = new BlockPos(nextX, 63, 0);
        nextX += 20;
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        ServerPlayer alice = host.player("alice");
        alice.teleportTo(level, floor.getX() + 0.5, 64, floor.getZ() - 2.5, 0, 0);
        alice.setItemInHand(InteractionHand.MAIN_HAND, held);
        assertTrue(Play.useOn(host, "alice", floor).consumesAction());
        return floor.above();
    }

    /** Alice holds {@code stack} in her hand (as the first hotbar slot) and returns it. */
    static ItemStack hold(ItemStack stack) {
        // Returns the very instance put in hand, so a test can read its count afterwards to see
        // how many the machine took (8 plants, six hooked, leaves 2).
        host.player("alice").setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Uses the block with what is in hand; returns the menu then open. */
    static AbstractContainerMenu open(BlockPos pos) {
        // Uses the NORTH face with the main hand; if nothing opens, `containerMenu` is still the
        // player's own inventory menu.
        Play.useOn(host, "alice", pos, Direction.NORTH, InteractionHand.MAIN_HAND);
        return host.player("alice").containerMenu;
    }

    /** Moves the held stack into the open menu with a shift-click on the hotbar slot it sits in. */
    static void shiftIn(ItemStack stack) {
        hold(stack);
        AbstractContainerMenu menu = host.player("alice").containerMenu;
        // In a container menu the player's hotbar is the last nine slots, so `size() - 9` is
        // hotbar slot 0, where `hold` just put the stack.
        Play.shiftClick(host, "alice", menu.slots.size() - 9);
    }

    /** Shift-clicks a machine slot out into alice's emptied inventory; returns what arrived there. */
    static ItemStack shiftOut(int slot) {
        // Emptying the inventory first means the first non-empty stack found afterwards is exactly
        // what the shift-click moved out.
        host.player("alice").getInventory().clearContent();
        Play.shiftClick(host, "alice", slot);
        return host.player("alice").getInventory().items.stream().filter(s -> !s.isEmpty()).findFirst()
                .orElse(ItemStack.EMPTY);
    }

    /** Lets {@code ticks} server ticks run, a cable pushing {@code fePerTick} into the block from below first. */
    static void run(BlockPos pos, int ticks, int fePerTick) {
        // The energy capability is fetched once, on the DOWN face; with `fePerTick` 0 it stays
        // null and the loop only ticks. If the block exposes no energy on that face the run is
        // simply unpowered.
        IEnergyStorage cable = fePerTick > 0 ? level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.DOWN) : null;
        for (int i = 0; i < ticks; i++) {
            if (cable != null) {
                // Energy goes in before each tick, so the machine sees it within the same tick it
                // runs.
                cable.receiveEnergy(fePerTick, false);
            }
            host.tick(1);
        }
    }

    static <T extends BlockEntity> T be(BlockPos pos, Class<T> type) {
        // Throws ClassCastException if a different block entity sits there; a missing one comes
        // back as null.
        return type.cast(level.getBlockEntity(pos));
    }

    /**
     * Finds the second block of a two-block machine by scanning the six neighbours in
     * `Direction.values()` order (UP is tried first after DOWN) and skipping DOWN, where the stone
     * floor is. Because floors are 20 blocks apart, the only non-air neighbour is the machine's
     * own part.
     */
    static BlockPos partOf(BlockPos controller) {
        for (Direction d : Direction.values()) {
            BlockPos p = controller.relative(d);
            if (!level.getBlockState(p).isAir() && d != Direction.DOWN) {
                return p;
            }
        }
        throw new AssertionError("no part beside " + controller);
    }

    // ---- jobs -----------------------------------------------------------------------------------------------

    @Test
    void hangingDryerDriesFreshPlantsKeepingTheStrainAndGivesThemBack() {
        BlockPos pos = place(NorreTra.HANGING_DRYER.get());
        ItemStack fresh = hold(strained(NorreTra.FRESH_CANNABIS_PLANT.get(), 8));
        // Seven uses with eight plants: six land on the six hooks and the seventh use is refused.
        for (int i = 0; i < 7; i++) {
            Play.useOn(host, "alice", pos);
        }
        assertEquals(2, fresh.getCount(), "six hooks take six plants, the seventh stays in hand");
        // No energy is given; drying runs on time alone for `DRY_TIME` ticks.
        run(pos, HangingDryerBlockEntity.DRY_TIME, 0);
        hold(ItemStack.EMPTY);
        // An empty hand takes one plant back; the checks below show it came off hook 5, while hook
        // 4 still holds a dried plant.
        Play.useOn(host, "alice", pos);
        ItemStack back = host.player("alice").getMainHandItem();
        assertTrue(back.is(NorreTra.DRY_CANNABIS_PLANT.get()), back.toString());
        assertEquals(KUSH, ModDataComponents.getStrain(back));
        assertTrue(be(pos, HangingDryerBlockEntity.class).getStack(4).is(NorreTra.DRY_CANNABIS_PLANT.get()));
        assertTrue(be(pos, HangingDryerBlockEntity.class).getStack(5).isEmpty());
    }

    @Test
    void freezerWithAnIceCellFreezesPlantsAndMakesIceThroughItsPart() {
        BlockPos pos = place(NorreTra.FREEZER.get());
        // Menu, water and energy all go through the part, not the controller, to show the part
        // forwards to the controller's block entity.
        BlockPos part = partOf(pos);
        assertTrue(level.getBlockState(part).is(NorreTra.FREEZER_PART.get()));
        AbstractContainerMenu menu = open(part);
        assertTrue(menu instanceof com.norretra.menu.FreezerMenu, String.valueOf(menu));
        shiftIn(strained(NorreTra.FRESH_CANNABIS_PLANT.get(), 5));
        IFluidHandler pipe = level.getCapability(Capabilities.FluidHandler.BLOCK, part, Direction.UP);
        // The whole 2000 mB is accepted; later 1000 mB remains after two ice are made.
        assertEquals(2000, pipe.fill(new FluidStack(Fluids.WATER, 2000), IFluidHandler.FluidAction.EXECUTE));
        // 100 powered ticks with plants and water but no ice cell must leave freeze progress at 0.
        run(part, 100, FreezerBlockEntity.MAX_RECEIVE);
        FreezerBlockEntity freezer = be(pos, FreezerBlockEntity.class);
        assertEquals(0, freezer.getFreezeProgress(0), "no ice cell, no cold");
        shiftIn(new ItemStack(NorreTra.ICE_CELL.get()));
        assertTrue(freezer.hasIceCell());
        // With the cell in, one `FREEZE_TIME` run at 40 FE a tick freezes all five plants in slot
        // 0 and makes ice in slot 1 at the same time.
        run(part, FreezerBlockEntity.FREEZE_TIME, 40);
        ItemStack frozen = freezer.getItemHandler().getStackInSlot(0);
        assertTrue(frozen.is(NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get()), frozen.toString());
        assertEquals(5, frozen.getCount());
        assertEquals(KUSH, ModDataComponents.getStrain(frozen));
        assertEquals(2, freezer.getItemHandler().getStackInSlot(1).getCount(), "1000 mB of water gave 2 ice");
        assertTrue(freezer.getItemHandler().getStackInSlot(1).is(Items.ICE));
        assertEquals(1000, freezer.getWaterStored());
    }

    @Test
    void autoTrimmerTrimsDryPlantsAndFrozenOnesOnlyWhenCold() {
        BlockPos pos = place(NorreTra.AUTO_TRIMMER.get());
        BlockPos part = partOf(pos);
        open(part);
        shiftIn(strained(NorreTra.DRY_CANNABIS_PLANT.get(), 2));
        // Two plants, two full trim cycles: 8 flowers come out in slot 1, four per dry plant.
        run(part, 2 * AutoTrimmerBlockEntity.MAX_PROGRESS, AutoTrimmerBlockEntity.MAX_RECEIVE);
        ItemStack flowers = shiftOut(1);
        assertEquals(8, flowers.getCount(), flowers.toString());
        assertTrue(flowers.is(NorreTra.CANNABIS_FLOWER.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(flowers));

        shiftIn(strained(NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get(), 1));
        // 200 powered ticks with no cold source nearby leave the frozen plant untrimmed.
        run(part, 200, AutoTrimmerBlockEntity.MAX_RECEIVE);
        assertEquals(1, be(pos, AutoTrimmerBlockEntity.class).getItemHandler().getStackInSlot(0).getCount(), "too warm");
        // An ice block three blocks east of the controller is the only change before the next run.
        level.setBlockAndUpdate(pos.east(3), Blocks.ICE.defaultBlockState());
        // The run lasts 60 ticks more than one trim cycle before the output is read; one frozen
        // plant then gives 4 trim tagged `FRESH_FROZEN`, and the menu reports −5 ambient.
        run(part, 60 + AutoTrimmerBlockEntity.MAX_PROGRESS, AutoTrimmerBlockEntity.MAX_RECEIVE);
        ItemStack frozen = be(pos, AutoTrimmerBlockEntity.class).getItemHandler().getStackInSlot(1);
        assertEquals(4, frozen.getCount());
        assertEquals(ExtractType.FRESH_FROZEN, frozen.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(-5, ((com.norretra.menu.AutoTrimmerMenu) host.player("alice").containerMenu).getAmbientTemperature());
    }

    @Test
    void screenWeaverShowsTheScreenOfTheCentreMeshAndTakingItUsesTheInputs() {
        BlockPos pos = place(NorreTra.SCREEN_WEAVER.get());
        AbstractContainerMenu menu = open(pos);
        // Menu slots 0 to 34 form the weaving grid with 17 at its centre, slot 35 is the result,
        // and the hotbar starts at `size() - 9`.
        int hotbar = menu.slots.size() - 9;
        hold(new ItemStack(NorreTra.WOVEN_THREAD.get(), 40));
        // Picks up all 40 threads; each right-click (button 1) below drops one into a grid slot,
        // filling 34 of the 35, and the leftover 6 go back to the hotbar.
        Play.clickSlot(host, "alice", hotbar, 0, ClickType.PICKUP);
        for (int i = 0; i < 35; i++) {
            if (i != 17) {
                Play.clickSlot(host, "alice", i, 1, ClickType.PICKUP);
            }
        }
        Play.clickSlot(host, "alice", hotbar, 0, ClickType.PICKUP);
        assertTrue(menu.getSlot(35).getItem().isEmpty(), "no mesh in the centre, no screen");
        // Shift-clicked hemp fibre fills the empty centre, completing the pattern; the result then
        // shows a 220 micron screen.
        shiftIn(new ItemStack(NorreTra.HEMP_FIBER.get(), 2));
        assertEquals(220, menu.getSlot(35).getItem().get(ModDataComponents.MICRON.get()));
        // Taking the result takes one item from every grid slot: slot 0's single thread is gone
        // and the centre's 2 fibres drop to 1.
        Play.clickSlot(host, "alice", 35, 0, ClickType.PICKUP);
        ItemStack screen = menu.getCarried();
        assertTrue(screen.is(NorreTra.SIFT_SCREEN.get()));
        assertEquals(SiftScreens.MAX_USES, SiftScreens.remaining(screen));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(1, menu.getSlot(17).getItem().getCount());
        assertTrue(menu.getSlot(35).getItem().isEmpty(), "the threads are used up");
    }

    @Test
    void siftTableMakesPollenByMicronFromEitherCellAndWearsTheScreen() {
        BlockPos pos = place(NorreTra.SIFT_TABLE.get());
        // The second block is a sift table too but has no block entity, so opening it must reach
        // the controller's menu.
        BlockPos head = partOf(pos);
        assertTrue(level.getBlockState(head).is(NorreTra.SIFT_TABLE.get()));
        assertNull(level.getBlockEntity(head));
        open(head);
        shiftIn(SiftScreens.makeScreen(220));
        shiftIn(strained(NorreTra.CANNABIS_FLOWER.get(), 2));
        // No energy is given; two flowers through two cycles give 6 pollen and cost the screen two
        // uses, one per flower.
        run(pos, 2 * SiftTableBlockEntity.MAX_PROGRESS, 0);
        IItemHandler items = be(pos, SiftTableBlockEntity.class).getItemHandler();
        ItemStack pollen = items.getStackInSlot(2);
        assertEquals(6, pollen.getCount(), "a 220 micron screen gives 3 a flower");
        assertEquals(ExtractType.DRY_SIFT, pollen.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(pollen));
        assertEquals(SiftScreens.MAX_USES - 2, SiftScreens.remaining(items.getStackInSlot(0)));
    }

    @Test
    void polinatorNeedsEnergyAndAFineScreenGivesOnePollen() {
        BlockPos pos = place(NorreTra.POLINATOR.get());
        open(pos);
        shiftIn(SiftScreens.makeScreen(73));
        shiftIn(strained(NorreTra.CANNABIS_FLOWER.get(), 3));
        // 200 unpowered ticks must produce nothing.
        run(pos, 200, 0);
        IItemHandler items = be(pos, PolinatorBlockEntity.class).getItemHandler();
        assertTrue(items.getStackInSlot(2).isEmpty(), "no energy, no pollen");
        // One powered cycle takes one flower (3 → 2) and gives 1 pollen tagged with the 73 micron
        // screen.
        run(pos, PolinatorBlockEntity.MAX_PROGRESS, 1000);
        assertEquals(1, items.getStackInSlot(2).getCount());
        assertEquals(73, items.getStackInSlot(2).get(ModDataComponents.MICRON.get()));
        assertEquals(2, items.getStackInSlot(1).getCount());
        ItemStack worn = SiftScreens.makeScreen(120);
        // A screen with a single use left, so the next cycle should both produce and wear it out.
        worn.set(ModDataComponents.SCREEN_USES.get(), 1);
        shiftOut(0);
        shiftIn(worn);
        // The 73 micron pollen still in the output blocks the 120 micron result, so nothing is
        // made this run.
        run(pos, PolinatorBlockEntity.MAX_PROGRESS, 1000);
        assertEquals(1, items.getStackInSlot(2).getCount(), "pollen of another micron does not stack");
        // Emptying the output lets the next cycle run: 120 micron gives 2 pollen and uses the
        // screen's last use.
        shiftOut(2);
        run(pos, PolinatorBlockEntity.MAX_PROGRESS, 1000);
        assertEquals(2, items.getStackInSlot(2).getCount(), "120 micron gives 2");
        assertTrue(items.getStackInSlot(0).isEmpty(), "its last use wore the screen out");
    }

    /**
     * Dry-sift pollen of the test strain fixed at 120 micron, so stacks made by separate calls
     * carry the same components and merge in a machine slot.
     */
    static ItemStack pollen(int count) {
        ItemStack pollen = ModDataComponents.withExtractStrain(new ItemStack(NorreTra.CANNABIS_POLLEN.get(), count), KUSH,
                ExtractType.DRY_SIFT);
        pollen.set(ModDataComponents.MICRON.get(), 120);
        return pollen;
    }

    @Test
    void hydraulicPressTurnsSixtyFourPollenIntoABrickInFourPresses() {
        BlockPos pos = place(NorreTra.HYDRAULIC_PRESS.get());
        com.norretra.menu.HydraulicPressMenu menu = (com.norretra.menu.HydraulicPressMenu) open(pos);
        // 63 pollen, one short of a brick, so the four presses below must not advance the stage.
        shiftIn(pollen(63));
        for (int i = 0; i < 4; i++) {
            Play.menuButton(host, "alice", 0);
        }
        assertEquals(0, menu.getPressStage(), "63 pollen cannot be pressed");
        // The extra one makes 64; three presses raise the stage to 3 and the fourth turns the
        // stack into one brick and resets the stage to 0.
        shiftIn(pollen(1));
        for (int i = 0; i < 3; i++) {
            Play.menuButton(host, "alice", 0);
        }
        assertEquals(3, menu.getPressStage());
        Play.menuButton(host, "alice", 0);
        ItemStack brick = be(pos, HydraulicPressBlockEntity.class).getItemHandler().getStackInSlot(0);
        assertTrue(brick.is(NorreTra.HASH_BRICK.get()), brick.toString());
        assertEquals(1, brick.getCount());
        assertEquals(KUSH, ModDataComponents.getStrain(brick));
        assertEquals(120, brick.get(ModDataComponents.MICRON.get()));
        assertEquals(ExtractType.DRY_SIFT, brick.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(0, menu.getPressStage());
    }

    @Test
    void rosinPressMakesOneRosinForABagAndTwoFlowersPerFourPresses() {
        BlockPos pos = place(NorreTra.ROSIN_PRESS.get());
        open(pos);
        shiftIn(new ItemStack(NorreTra.ROSIN_BAG.get(), 3));
        shiftIn(strained(NorreTra.CANNABIS_FLOWER.get(), 4));
        // Twelve presses are three rounds of four. Each of the first two rounds uses one bag and
        // two flowers, giving 2 rosin; the third finds no flowers, makes nothing and leaves the
        // last bag.
        for (int i = 0; i < 12; i++) {
            Play.menuButton(host, "alice", 0);
        }
        IItemHandler items = be(pos, RosinPressBlockEntity.class).getItemHandler();
        ItemStack rosin = items.getStackInSlot(2);
        assertEquals(2, rosin.getCount(), "the third round has no flowers left");
        assertEquals(1, items.getStackInSlot(0).getCount());
        assertEquals(KUSH, ModDataComponents.getStrain(rosin));
        assertFalse(ModDataComponents.isMixed(rosin), "one strain only");
    }

    @Test
    void iceOLatorWashesFlowersIntoWetBubbleHashOnRedstoneAndYieldsLessOnceTheIceIsGone() {
        BlockPos pos = place(NorreTra.ICE_O_LATOR.get());
        AbstractContainerMenu menu = open(pos);
        shiftIn(SiftScreens.makeScreen(120));
        shiftIn(strained(NorreTra.CANNABIS_FLOWER.get(), 2));
        shiftIn(new ItemStack(NorreTra.ICE_CUBE.get(), 2));
        shiftIn(new ItemStack(Items.WATER_BUCKET));
        hold(new ItemStack(Items.REDSTONE, 3));
        // Redstone is placed by hand with two pickup clicks (hotbar slot, then the redstone slot),
        // not by shift-click.
        Play.clickSlot(host, "alice", menu.slots.size() - 9, 0, ClickType.PICKUP);
        Play.clickSlot(host, "alice", IceOLatorBlockEntity.SLOT_REDSTONE, 0, ClickType.PICKUP);
        // The first 20 ticks are given beyond one cycle; afterwards the bucket is empty in its
        // slot, its water having gone into the main tank.
        run(pos, 20 + IceOLatorBlockEntity.MAX_PROGRESS, 0);
        IItemHandler items = be(pos, IceOLatorBlockEntity.class).getItemHandler();
        assertTrue(items.getStackInSlot(IceOLatorBlockEntity.SLOT_BUCKET).is(Items.BUCKET));
        ItemStack wet = items.getStackInSlot(IceOLatorBlockEntity.SLOT_OUTPUT);
        assertEquals(2, wet.getCount(), "120 micron, ice held: 2");
        assertEquals(ExtractType.BUBBLE_HASH, wet.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(wet));
        // The second cycle runs with the ice used up; it adds only 1 wash to the output (2 → 3)
        // and leaves the redstone slot empty.
        run(pos, IceOLatorBlockEntity.MAX_PROGRESS, 0);
        assertTrue(items.getStackInSlot(IceOLatorBlockEntity.SLOT_ICE).isEmpty());
        assertEquals(3, items.getStackInSlot(IceOLatorBlockEntity.SLOT_OUTPUT).getCount(), "warm water yields 20%, at least 1");
        assertTrue(items.getStackInSlot(IceOLatorBlockEntity.SLOT_REDSTONE).isEmpty());
        // The bucket gave 1000 mB and each of the two cycles drew `WATER_PER_CYCLE` from it.
        assertEquals(1000 - 2 * IceOLatorBlockEntity.WATER_PER_CYCLE, ((com.norretra.menu.IceOLatorMenu) menu).getMainTankStored());

        shiftOut(IceOLatorBlockEntity.SLOT_SCREEN);
        // Swapping to a 200 micron screen makes the new wash differ from the 120 micron output, so
        // the run stalls with the flower unused.
        shiftIn(SiftScreens.makeScreen(200));
        shiftIn(strained(NorreTra.CANNABIS_FLOWER.get(), 1));
        run(pos, IceOLatorBlockEntity.MAX_PROGRESS, 100);
        assertEquals(3, items.getStackInSlot(IceOLatorBlockEntity.SLOT_OUTPUT).getCount(), "200-micron hash does not stack on 120");
        assertEquals(1, items.getStackInSlot(IceOLatorBlockEntity.SLOT_INPUT).getCount());
    }

    /**
     * Wet bubble hash of the test strain at 120 micron; the extract type decides whether the
     * drying rack accepts it.
     */
    static ItemStack wetHash(int count, ExtractType type) {
        ItemStack wet = ModDataComponents.withExtractStrain(new ItemStack(NorreTra.WET_BUBBLE_HASH.get(), count), KUSH, type);
        wet.set(ModDataComponents.MICRON.get(), 120);
        return wet;
    }

    @Test
    void dryingRackDriesWetHashButNotFrozenHash() {
        BlockPos pos = place(NorreTra.DRYING_RACK.get());
        com.norretra.menu.DryingRackMenu menu = (com.norretra.menu.DryingRackMenu) open(pos);
        ItemStack frozen = wetHash(1, ExtractType.FROZEN_BUBBLE_HASH);
        shiftIn(frozen);
        // The frozen hash is refused, so the whole stack stays in alice's hand.
        assertEquals(1, host.player("alice").getMainHandItem().getCount(), "frozen hash needs the freeze dryer");
        shiftIn(wetHash(3, ExtractType.BUBBLE_HASH));
        run(pos, 100, 0);
        // Progress counts ticks: 100 ticks give 100, and the remaining `DRY_TIME - 100` finish the
        // batch.
        assertEquals(100, menu.getDryProgress(0));
        run(pos, DryingRackBlockEntity.DRY_TIME - 100, 0);
        ItemStack dry = shiftOut(0);
        assertTrue(dry.is(NorreTra.BUBBLE_HASH.get()), dry.toString());
        assertEquals(3, dry.getCount());
        assertEquals(120, dry.get(ModDataComponents.MICRON.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(dry));
    }

    @Test
    void freezeDryerFreezeDriesCandyAndTurnsASeedIntoAPetriDish() {
        BlockPos pos = place(NorreTra.FREEZE_DRYER.get());
        open(pos);
        shiftIn(new ItemStack(NorreTra.SPACE_CANDY.get(), 1));
        // A full cycle with no energy leaves the output empty.
        run(pos, FreezeDryerBlockEntity.MAX_PROGRESS, 0);
        IItemHandler items = be(pos, FreezeDryerBlockEntity.class).getItemHandler();
        assertTrue(items.getStackInSlot(1).isEmpty(), "no energy");
        run(pos, FreezeDryerBlockEntity.MAX_PROGRESS, 1000);
        // While it runs with energy the block state shows POWERED.
        assertTrue(level.getBlockState(pos).getValue(com.norretra.block.FreezeDryerBlock.POWERED));
        // Shifting the candy out empties slot 1 for the seed's result.
        assertTrue(shiftOut(1).is(NorreTra.FREEZE_DRIED_SPACE_CANDY.get()));
        shiftIn(strained(NorreTra.CANNABIS_SEEDS.get(), 1));
        // Seeds go in slot 0 and come out in slot 1 as a petri dish, using up the input.
        run(pos, FreezeDryerBlockEntity.MAX_PROGRESS, 1000);
        assertTrue(items.getStackInSlot(1).is(NorreTra.PETRI_DISH.get()));
        assertTrue(items.getStackInSlot(0).isEmpty());
    }

    @Test
    void plasmaStaticChargesFourPollenIntoOneThroughItsPart() {
        BlockPos pos = place(NorreTra.PLASMA_STATIC.get());
        // The part sits directly above the controller, and menu, energy and items all go through
        // it.
        BlockPos part = pos.above();
        assertTrue(level.getBlockState(part).is(NorreTra.PLASMA_STATIC_PART.get()));
        open(part);
        // Opening the menu sets the controller's door state, and closing the menu clears it again.
        assertTrue(be(pos, PlasmaStaticBlockEntity.class).isDoorOpen());
        shiftIn(pollen(3));
        // Three pollen through a full powered cycle give nothing.
        run(part, PlasmaStaticBlockEntity.MAX_PROGRESS, PlasmaStaticBlockEntity.MAX_RECEIVE);
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, part, Direction.UP);
        assertTrue(items.getStackInSlot(1).isEmpty(), "three pollen are not enough");
        shiftIn(pollen(5));
        // With 8 pollen, two cycles give 2 charged pollen, four inputs each, leaving the input
        // empty.
        run(part, 2 * PlasmaStaticBlockEntity.MAX_PROGRESS, PlasmaStaticBlockEntity.MAX_RECEIVE);
        ItemStack charged = items.getStackInSlot(1);
        assertEquals(2, charged.getCount());
        assertEquals(ExtractType.PLASMA_STATIC, charged.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(charged));
        assertTrue(items.getStackInSlot(0).isEmpty());
        Play.close(host, "alice");
        assertFalse(be(pos, PlasmaStaticBlockEntity.class).isDoorOpen());
    }

    @Test
    void hashBrickBagIsCraftedPlacedHiddenAndBrokenBackIntoTheSameBag() {
        ItemStack brick = ModDataComponents.withExtractStrain(new ItemStack(NorreTra.HASH_BRICK.get()), KUSH,
                ExtractType.DRY_SIFT);
        // Nine references to the same brick; setting slot 8 to empty gives an eight-brick grid
        // that must match no recipe.
        List<ItemStack> grid = new java.util.ArrayList<>(Collections.nCopies(9, brick));
        var recipes = host.resources.getRecipeManager();
        grid.set(8, ItemStack.EMPTY);
        assertTrue(recipes.getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), level).isEmpty());
        grid.set(8, brick);
        CraftingInput nine = CraftingInput.of(3, 3, grid);
        // The full grid must match a crafting recipe; its assembled result is the placed bag,
        // which carries the strain of the bricks.
        ItemStack bag = recipes.getRecipeFor(RecipeType.CRAFTING, nine, level).orElseThrow().value()
                .assemble(nine, level.registryAccess());
        assertTrue(bag.is(NorreTra.HASH_BRICK_BAG_ITEM.get()));

        BlockPos pos = place(bag);
        HashBrickBagBlockEntity placed = be(pos, HashBrickBagBlockEntity.class);
        assertEquals(KUSH, ModDataComponents.getStrain(placed.getBag()));
        assertTrue(open(pos) instanceof com.norretra.menu.HashBrickBagMenu);
        // Button 1 must not change the hidden flag; button 0 sets it on the placed bag's stack.
        Play.menuButton(host, "alice", 1);
        assertFalse(ModDataComponents.isContentsHidden(placed.getBag()), "only button 0 toggles");
        Play.menuButton(host, "alice", 0);
        assertTrue(ModDataComponents.isContentsHidden(placed.getBag()));
        Play.close(host, "alice");
        // Breaking the block must drop exactly one item, the same bag with its hidden flag and
        // strain.
        assertTrue(Play.breakBlock(host, "alice", pos));
        List<ItemStack> drops = level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(2))
                .stream().map(ItemEntity::getItem).toList();
        assertEquals(1, drops.size(), drops.toString());
        assertTrue(ModDataComponents.isContentsHidden(drops.get(0)));
        assertEquals(KUSH, ModDataComponents.getStrain(drops.get(0)));
    }

    @Test
    void breakingAMultiblockPartBreaksTheMachineWhichDropsItselfAndItsContents() {
        BlockPos pos = place(NorreTra.FREEZER.get());
        BlockPos part = partOf(pos);
        IItemHandler hopper = level.getCapability(Capabilities.ItemHandler.BLOCK, part, Direction.UP);
        // Offered through the part, the ice cell is returned whole (remainder 1) while the three
        // plants are all taken.
        assertTrue(hopper.insertItem(0, new ItemStack(NorreTra.ICE_CELL.get()), false).getCount() == 1, "no cell in the grid");
        assertTrue(hopper.insertItem(0, strained(NorreTra.FRESH_CANNABIS_PLANT.get(), 3), false).isEmpty());
        // Breaking the part removes the controller too; the drops are compared as sorted `count
        // id` strings: the machine item and its contents, with no second item for the part.
        assertTrue(Play.breakBlock(host, "alice", part));
        assertTrue(level.getBlockState(pos).isAir());
        assertTrue(level.getBlockState(part).isAir());
        List<String> drops = level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(2))
                .stream().map(e -> e.getItem().toString()).sorted().toList();
        assertEquals(List.of("1 norretra:freezer", "3 norretra:fresh_cannabis_plant"), drops);
    }
}
