/*
 * Drives the extraction and biogas machines the way a player would, on one server that boot starts
 * once and stop shuts down after all tests. Each test joins a named player with stand, who places
 * machines by using items on the floor, opens their menus with an empty hand and clicks items into
 * slots. The test then advances ticks and checks outputs, stored energy and gas amounts. The
 * helpers look players up by name, so stand must run first for a name before place, open or load
 * use it. Energy and chemicals go in and out through the block capabilities a cable or tube would
 * use, so side rules are tested too.
 */
package com.norretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norretra.block.entity.BHOExtractorBlockEntity;
import com.norretra.block.MachineBlock;
import com.norretra.block.entity.AnaerobicDigesterBlockEntity;
import com.norretra.block.entity.BiogasScrubberBlockEntity;
import com.norretra.block.entity.OligomerizationUnitBlockEntity;
import com.norretra.block.entity.VacuumChamberBlockEntity;
import com.norretra.block.entity.VacuumPumpBlockEntity;
import com.norretra.menu.BHOExtractorMenu;
import com.norretra.menu.BiogasScrubberMenu;
import com.norretra.menu.VacuumChamberMenu;
import com.norretra.menu.VacuumOvenMenu;
import com.norretra.registry.ModDataComponents;
import com.norretra.util.SideConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.tile.TileEntityChemicalTank.GasMode;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** Extraction and biogas machines (norretra-machines.md jobs 24-32), driven as a player does. */
class ExtractionJobsTest {
    /**
     * Shared by every test, so tests keep apart only through distinct player names and the
     * distinct spots stand gives each one.
     */
    static Server host;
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

    /** A new player standing on a stone floor far from the others; returns a free spot two blocks east. */
    static BlockPos stand(String who) {
        ServerPlayer p = host.join(who);
        // The offset uses the player count after the join, so each new player stands 40 blocks
        // further east: with one player the spot is 460 blocks west of where the player spawned,
        // with two it is 420 west. The 10-block floor laid below then never overlaps another
        // test's floor.
        BlockPos at = p.blockPosition().offset(-500 + 40 * host.server.getPlayerList().getPlayers().size(), 0, 0);
        // The floor spans -3 to 6 on x and z one block down, so the returned spot, and neighbours
        // placed up to four blocks east or one block west of the player, all sit on stone and can
        // be placed by use.
        for (int x = -3; x <= 6; x++) {
            for (int z = -3; z <= 6; z++) {
                level.setBlockAndUpdate(at.offset(x, -1, z), Blocks.STONE.defaultBlockState());
            }
        }
        p.teleportTo(level, at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        return at.offset(2, 0, 0);
    }

    /** The player places the machine item on the floor at {@code pos}. */
    static void place(String who, String item, BlockPos pos) {
        // The item is used on the block below pos, so the machine ends up at pos itself; hold
        // clears the inventory first, so the used item is the one just given.
        hold(who, item, 1);
        Play.useOn(host, who, pos.below());
    }

    static void hold(String who, String item, int count) {
        host.player(who).getInventory().clearContent();
        Play.give(host, who, item, count);
    }

    /** Right-click with an empty hand: opens the machine's menu. */
    static void open(String who, BlockPos pos) {
        // An empty hand makes the click open the machine's menu rather than use some leftover item
        // on it.
        host.player(who).getInventory().clearContent();
        Play.useOn(host, who, pos);
    }

    /** Picks {@code count} of an item from the first hotbar slot and clicks it into menu slot {@code slot}. */
    static void load(String who, String item, int count, int slot) {
        ServerPlayer p = host.player(who);
        hold(who, item, count);
        // Assumes the open menu ends with the 9 hotbar slots, so size minus 9 is hotbar slot 0,
        // where the items land after hold clears the inventory. The first click lifts the stack
        // onto the cursor and the second drops it into the target slot.
        Play.clickSlot(host, who, p.containerMenu.slots.size() - 9, 0, ClickType.PICKUP);
        Play.clickSlot(host, who, slot, 0, ClickType.PICKUP);
    }

    /** Energy pushed in as a cable does, at most 400 FE a call, until {@code amount} went in or it is full. */
    static int power(BlockPos pos, Direction side, int amount) {
        var storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
        int sent = 0;
        // Each call offers at most 400 FE, or what is still owed if less. The loop stops once the
        // total is reached or a call accepts nothing, so power(pump, UP, 40_000) returns 32_000
        // when the pump is full at that amount.
        for (int got; sent < amount && (got = storage.receiveEnergy(Math.min(400, amount - sent), false)) > 0; ) {
            sent += got;
        }
        return sent;
    }

    /** The chemical handler a Mekanism tube touching {@code side} of the block sees. */
    static IChemicalHandler gas(BlockPos pos, Direction side) {
        // The chemical capability from Mekanism's own registry, looked up per side so input-only
        // and output-only faces can be checked.
        return level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), pos, side);
    }

    static ChemicalStack chemical(mekanism.common.registration.impl.DeferredChemical<?> chemical, long amount) {
        return new ChemicalStack(chemical.get(), amount);
    }

    static ItemStack slot(String who, int slot) {
        return host.player(who).containerMenu.getSlot(slot).getItem();
    }

    @Test
    void bhoExtractorTurnsFlowersIntoOilFasterWithSpeedUpgrades() {
        BlockPos pos = stand("bho");
        place("bho", "norretra:bho_extractor", pos);
        open("bho", pos);
        assertTrue(host.player("bho").containerMenu instanceof BHOExtractorMenu);
        load("bho", "norretra:butane_canister", 1, 0);
        load("bho", "norretra:cannabis_flower", 3, 1);
        // One batch takes exactly 240 ticks: nothing at 239, one oil at 240.
        host.tick(239);
        assertTrue(slot("bho", 2).isEmpty());
        host.tick(1);
        assertEquals(1, slot("bho", 2).getCount());
        // A filled canister shows 20 uses in the distillation test, so one batch costs one use.
        assertEquals(19, slot("bho", 0).get(ModDataComponents.CANISTER_USES.get()));

        load("bho", "mekanism:upgrade_speed", 5, 3); // x0.5: 120 ticks
        assertEquals(120, ((BHOExtractorBlockEntity) level.getBlockEntity(pos)).getMaxProgress());
        host.tick(120);
        // A second oil after 120 more ticks, and flowers down from 3 to 1, so each batch uses one
        // flower.
        assertEquals(2, slot("bho", 2).getCount());
        assertEquals(1, slot("bho", 1).getCount());
    }

    @Test
    void bhoSideButtonsCycleFacesAndPipesFollowThem() {
        BlockPos pos = stand("sides");
        place("sides", "norretra:bho_extractor", pos);
        open("sides", pos);
        BHOExtractorBlockEntity be = (BHOExtractorBlockEntity) level.getBlockEntity(pos);
        assertNull(level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH));
        // The menu button id is the face's Direction ordinal; one press turns a face with no
        // handler into an item input.
        Play.menuButton(host, "sides", Direction.NORTH.ordinal());
        assertEquals(SideConfig.ITEM_INPUT, be.getSideConfig(Direction.NORTH));
        IItemHandler north = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH);
        // Inserting into slot 1, the flower slot, through the new input face takes all four.
        assertTrue(north.insertItem(1, new ItemStack(NorreTra.CANNABIS_FLOWER.get(), 4), false).isEmpty());
        assertEquals(4, slot("sides", 1).getCount());

        Play.menuButton(host, "sides", Direction.UP.ordinal()); // input -> output: the top takes nothing in any more
        assertEquals(SideConfig.ITEM_OUTPUT, be.getSideConfig(Direction.UP));
        ItemStack flower = new ItemStack(NorreTra.CANNABIS_FLOWER.get());
        // The single flower comes back whole: an output face accepts nothing.
        assertEquals(1, level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP).insertItem(1, flower, false).getCount());
        IItemHandler below = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN);
        // Flowers cannot be pulled from slot 1 through the bottom face.
        assertTrue(below.extractItem(1, 1, false).isEmpty()); // an output face only hands out the oil
        Play.menuButton(host, "sides", Direction.UP.ordinal()); // back to none: the extractor has no energy input
        assertEquals(SideConfig.NONE, be.getSideConfig(Direction.UP));
        // A face set to none exposes no item handler at all, so the capability is null rather than
        // an empty handler.
        assertNull(level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP));
    }

    @Test
    void poweredPumpGivesTheChamberTheVacuumThatPurgesOilIntoShatter() {
        BlockPos pump = stand("purge");
        BlockPos chamber = pump.offset(1, 0, 0);
        place("purge", "norretra:vacuum_pump", pump);
        place("purge", "norretra:vacuum_chamber", chamber);
        // The pump accepts only 32_000 of the 40_000 offered, its capacity.
        assertEquals(32_000, power(pump, Direction.UP, 40_000));
        open("purge", chamber);
        load("purge", "norretra:bho_oil_raw", 2, 0);
        host.tick(400);
        assertTrue(((VacuumPumpBlockEntity) level.getBlockEntity(pump)).isConnectedToPower());
        // 400 ticks cost 8_000 FE, 20 FE a tick for the pump.
        assertEquals(32_000 - 400 * 20, ((VacuumPumpBlockEntity) level.getBlockEntity(pump)).getEnergyStored());
        assertTrue(((VacuumChamberMenu) host.player("purge").containerMenu).isVacuumOk());
        assertEquals(new ItemStack(NorreTra.SHATTER.get()).getItem(), slot("purge", 1).getItem());
        // One of the two oils became shatter and one is left for the next run.
        assertEquals(1, slot("purge", 0).getCount());
        host.tick(400); // the second shatter stacks on the first
        assertEquals(2, slot("purge", 1).getCount());
    }

    @Test
    void vacuumReachesThroughVacuumMachinesOnlyFromAPoweredPump() {
        BlockPos pump = stand("line");
        place("line", "norretra:vacuum_pump", pump);
        place("line", "norretra:vacuum_oven", pump.offset(1, 0, 0));
        place("line", "norretra:vacuum_chamber", pump.offset(2, 0, 0));
        place("line", "norretra:vacuum_chamber", pump.offset(-3, 0, 0));
        for (int z = 1; z <= 15; z++) { // a long line, built past the player's reach
            level.setBlockAndUpdate(pump.offset(0, 0, z), NorreTra.VACUUM_CHAMBER.get().defaultBlockState());
        }
        power(pump, Direction.UP, 400); // 20 ticks of pumping
        // Two ticks are enough for the vacuum to cross the oven to the chamber two blocks east and
        // to reach the end of the 15-chamber line; the chamber at -3 touches no vacuum machine.
        host.tick(2);
        VacuumChamberBlockEntity through = (VacuumChamberBlockEntity) level.getBlockEntity(pump.offset(2, 0, 0));
        VacuumChamberBlockEntity apart = (VacuumChamberBlockEntity) level.getBlockEntity(pump.offset(-3, 0, 0));
        assertTrue(through.isVacuumOk());
        assertTrue(((VacuumChamberBlockEntity) level.getBlockEntity(pump.offset(0, 0, 15))).isVacuumOk());
        assertFalse(apart.isVacuumOk());
        // 400 FE lasts 20 ticks at 20 FE, so after 62 ticks the pump is unpowered and the chambers
        // lose their vacuum.
        host.tick(60);
        assertFalse(((VacuumPumpBlockEntity) level.getBlockEntity(pump)).isConnectedToPower());
        assertFalse(through.isVacuumOk());
    }

    @Test
    void vacuumOvenDialPicksBudderThenCrumble() {
        BlockPos pump = stand("oven");
        BlockPos oven = pump.offset(1, 0, 0);
        place("oven", "norretra:vacuum_pump", pump);
        place("oven", "norretra:vacuum_oven", oven);
        power(pump, Direction.UP, 32_000);
        // The oven stops at 100_000 of the 200_000 offered.
        assertEquals(100_000, power(oven, Direction.UP, 200_000));
        open("oven", oven);
        VacuumOvenMenu menu = (VacuumOvenMenu) host.player("oven").containerMenu;
        load("oven", "norretra:bho_oil_raw", 2, 0);
        Play.menuButton(host, "oven", 0);
        // Target values as asserted here and below: 1 unwhipped budder, 0 crumble, 2 decarbed
        // flower.
        assertEquals(1, menu.getPendingTarget()); // unwhipped budder
        host.tick(160);
        assertTrue(slot("oven", 1).is(NorreTra.UNWHIPPED_BUDDER.get()));
        Play.shiftClick(host, "oven", 1);
        Play.menuButton(host, "oven", 0);
        assertEquals(0, menu.getPendingTarget()); // crumble, 240 ticks at 75 FE
        host.tick(240);
        assertTrue(slot("oven", 1).is(NorreTra.CRUMBLE.get()));
        // Worked: 100_000 - 160 × 50 - 240 × 75 = 74_000, so budder costs 50 FE a tick for 160
        // ticks and crumble 75 FE a tick for 240.
        assertEquals(100_000 - 160 * 50 - 240 * 75, menu.getEnergyStored());

    }

    @Test
    void vacuumOvenWithoutVacuumRefusesBudderButDecarbsFlower() {
        BlockPos oven = stand("cold");
        place("cold", "norretra:vacuum_oven", oven);
        power(oven, Direction.UP, 40_000);
        open("cold", oven);
        VacuumOvenMenu menu = (VacuumOvenMenu) host.player("cold").containerMenu;
        load("cold", "norretra:bho_oil_raw", 1, 0);
        Play.menuButton(host, "cold", 0);
        host.tick(200);
        assertTrue(slot("cold", 1).isEmpty());
        assertFalse(menu.isVacuumOk());
        // No vacuum, so the budder target makes nothing and spends no energy in 200 ticks.
        assertEquals(40_000, menu.getEnergyStored());

        Play.shiftClick(host, "cold", 0); // taking the oil out clears the target
        load("cold", "norretra:cannabis_flower", 1, 0);
        for (int press = 0; press < 3; press++) {
            Play.menuButton(host, "cold", 0); // budder, crumble, decarb
        }
        // From a cleared target, three presses end on 2, decarb.
        assertEquals(2, menu.getPendingTarget());
        host.tick(320);
        assertTrue(slot("cold", 1).is(NorreTra.DECARBED_FLOWER.get()));
        // Decarb needs no vacuum: 320 ticks at 100 FE leave 8_000.
        assertEquals(40_000 - 320 * 100, menu.getEnergyStored());
    }

    @Test
    void cultureChamberGrowsYeastFromAPetriDishUnderVacuum() {
        BlockPos pump = stand("yeast");
        place("yeast", "norretra:vacuum_pump", pump);
        place("yeast", "norretra:vacuum_culture_chamber", pump.offset(1, 0, 0));
        power(pump, Direction.UP, 32_000);
        open("yeast", pump.offset(1, 0, 0));
        load("yeast", "norretra:petri_dish", 2, 0);
        host.tick(300);
        assertTrue(slot("yeast", 1).is(NorreTra.SACCHAROMYCES_CEREVISIAE.get()));
        // One batch of 300 ticks uses one of the two petri dishes.
        assertEquals(1, slot("yeast", 0).getCount());
    }

    @Test
    void digesterTurnsPulpAndYeastIntoBiogasAndFertilizer() {
        BlockPos pos = stand("digest");
        place("digest", "norretra:anaerobic_digester", pos);
        assertEquals(20_000, power(pos, Direction.NORTH, 20_000));
        open("digest", pos);
        load("digest", "norretra:biomass_pulp", 8, 0);
        load("digest", "norretra:saccharomyces_cerevisiae", 1, 1);
        host.tick(400);
        // 8 pulp and 1 yeast give 2 fertilizer and 4000 mB of biogas in 400 ticks, and all 20_000
        // FE is spent.
        assertEquals(2, slot("digest", 2).getCount());
        assertTrue(slot("digest", 2).is(NorreTra.NUTRIENT_FERTILIZER.get()));
        AnaerobicDigesterBlockEntity be = (AnaerobicDigesterBlockEntity) level.getBlockEntity(pos);
        assertEquals(4000, be.getBiogazStored());
        assertEquals(0, be.getEnergyStored());

        IChemicalHandler tube = gas(pos, Direction.EAST);
        assertEquals(chemical(NorreTra.BIOGAZ_BRUT, 100).getAmount(),
                tube.insertChemical(chemical(NorreTra.BIOGAZ_BRUT, 100), Action.EXECUTE).getAmount()); // output only
        ChemicalStack out = tube.extractChemical(2500, Action.EXECUTE);
        assertTrue(out.is(NorreTra.BIOGAZ_BRUT.get()));
        assertEquals(2500, out.getAmount());
        // 4000 - 2500 = 1500 left after the tube draws 2500.
        assertEquals(1500, be.getBiogazStored());
    }

    @Test
    void scrubberSplitsBiogasAndItsDialsDumpTheOutputs() {
        BlockPos pos = stand("scrub");
        place("scrub", "norretra:biogas_scrubber", pos);
        power(pos, Direction.UP, 32_000);
        IChemicalHandler tube = gas(pos, Direction.WEST);
        // The west face hands back all 2000 mB of CO2 but takes the 4000 mB of raw biogas.
        assertEquals(2000, tube.insertChemical(chemical(NorreTra.CO2_GAS, 2000), Action.EXECUTE).getAmount());
        assertTrue(tube.insertChemical(chemical(NorreTra.BIOGAZ_BRUT, 4000), Action.EXECUTE).isEmpty());
        host.tick(320);
        BiogasScrubberBlockEntity be = (BiogasScrubberBlockEntity) level.getBlockEntity(pos);
        assertEquals(0, be.getBiogazStored());
        assertEquals(2000, be.getCo2Stored());
        assertEquals(2000, be.getMethaneStored());
        // All 4000 mB of biogas split into 2000 of CO2 and 2000 of methane, at 40 FE a tick over
        // 320 ticks.
        assertEquals(32_000 - 320 * 40, be.getEnergyStored());
        assertTrue(tube.extractChemical(chemical(NorreTra.BIOGAZ_BRUT, 1), Action.EXECUTE).isEmpty()); // input only
        // The west face gives out methane but not biogas; 500 drawn leaves 1500.
        assertEquals(500, tube.extractChemical(chemical(NorreTra.METHANE_PUR, 500), Action.EXECUTE).getAmount());

        open("scrub", pos);
        BiogasScrubberMenu menu = (BiogasScrubberMenu) host.player("scrub").containerMenu;
        Play.menuButton(host, "scrub", 0);
        // Button 0 cycles the CO2 dial and button 1 the methane dial: one press on CO2 gives
        // dumping excess, two on methane give dumping.
        Play.menuButton(host, "scrub", 1);
        Play.menuButton(host, "scrub", 1);
        assertEquals(GasMode.DUMPING_EXCESS, menu.getCo2Mode());
        assertEquals(GasMode.DUMPING, menu.getMethaneMode());
        host.tick(10);
        assertEquals(2000, be.getCo2Stored()); // dumping excess keeps half of the 4000 mB tank
        // Methane dumps 40 mB a tick: 1500 - 400 = 1100 after 10 ticks.
        assertEquals(1500 - 10 * 40, be.getMethaneStored());
    }

    @Test
    void oligomerizationUnitMakesHydrocarbonsThroughItsParts() {
        BlockPos pos = stand("oligo");
        place("oligo", "norretra:oligomerization_unit", pos);
        Direction facing = level.getBlockState(pos).getValue(MachineBlock.FACING);
        // Placing the unit also builds part blocks; the top part sits two above and a side part
        // one above on the clockwise side of the unit's facing.
        BlockPos top = pos.above(2);
        BlockPos side = pos.relative(facing.getClockWise()).above();
        assertTrue(level.getBlockState(top).is(NorreTra.OLIGOMERIZATION_UNIT_PART.get()));
        // Energy goes in through the top part, and the catalyst and methane through the side part,
        // so the parts pass them on to the main block.
        assertEquals(20_000, power(top, Direction.UP, 20_000));
        assertTrue(level.getCapability(Capabilities.ItemHandler.BLOCK, side, Direction.NORTH)
                .insertItem(0, new ItemStack(NorreTra.OLIGOMERIZATION_CATALYST.get()), false).isEmpty());
        IChemicalHandler tube = gas(side, facing.getClockWise());
        assertTrue(tube.insertChemical(chemical(NorreTra.METHANE_PUR, 6000), Action.EXECUTE).isEmpty());
        host.tick(240);
        OligomerizationUnitBlockEntity be = (OligomerizationUnitBlockEntity) level.getBlockEntity(pos);
        assertEquals(1000, be.getHydrocarbonStored());
        // One batch of 240 ticks uses 4000 of the 6000 mB of methane for 1000 mB of hydrocarbons.
        assertEquals(2000, be.getMethaneStored());
        assertEquals(15, be.getItemHandler().getStackInSlot(0).get(ModDataComponents.CATALYST_USES.get()));
        host.tick(240); // 2000 mB of methane is not a batch
        assertEquals(1000, be.getHydrocarbonStored());
        // 1000 mB comes out through the same side tube that took the methane in.
        assertEquals(1000, tube.extractChemical(1000, Action.EXECUTE).getAmount());
    }

    @Test
    void distillationColumnFillsOneButaneCanisterAtATime() {
        BlockPos pos = stand("distil");
        place("distil", "norretra:distillation_column", pos);
        power(pos, Direction.UP, 32_000);
        IChemicalHandler tube = gas(pos, Direction.DOWN);
        assertTrue(tube.insertChemical(chemical(NorreTra.HYDROCARBON_MIX, 8000), Action.EXECUTE).isEmpty());
        open("distil", pos);
        host.tick(200);
        assertTrue(slot("distil", 0).is(NorreTra.BUTANE_CANISTER.get()));
        // One canister after 200 ticks, filled to 20 uses.
        assertEquals(20, slot("distil", 0).get(ModDataComponents.CANISTER_USES.get()));
        host.tick(200); // the canister slot holds one: the column waits
        // The occupied slot stops the column, so half of the 8000 mB stays: each canister takes
        // 4000 mB.
        assertEquals(4000, tube.getChemicalInTank(0).getAmount());
        Play.shiftClick(host, "distil", 0);
        host.tick(200);
        assertEquals(0, tube.getChemicalInTank(0).getAmount());
        // The shift-clicked canister is the one in the player's inventory; the second one made
        // stays in the column's slot.
        assertEquals(1, host.player("distil").getInventory().countItem(NorreTra.BUTANE_CANISTER.get()));
    }
}
