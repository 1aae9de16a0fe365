/*
 * Drives the mod's growing features end to end on a running server: crops and pollen, the breeding
 * bench, lamps, misters, fans, the fertilizer machine and its catch-up after unloading, the iron
 * tank, fertilized water, coconut pods and the shredder. One server and one operator player are
 * made once in boot and shut down in stop, and every test shares that level and player. Before
 * each test, newSpot lays a fresh stone floor at a new x offset, moves the player beside it,
 * empties the inventory and stops random ticks. The helpers act through the player's hand (useOn,
 * place, plant, harvest) or through block capabilities (items, charge, powered), the same routes a
 * client or pipe would use.
 */
package com.norretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.norretra.block.GrowLampBlock;
import com.norretra.block.MachineBlock;
import com.norretra.block.MisterBlock;
import com.norretra.block.entity.BreedingBenchBlockEntity;
import com.norretra.block.entity.CannabisCropBlockEntity;
import com.norretra.block.entity.FertilizerMachineBlockEntity;
import com.norretra.block.entity.InlineDuctFanBlockEntity;
import com.norretra.block.entity.IronTankBlockEntity;
import com.norretra.block.entity.MisterBlockEntity;
import com.norretra.block.entity.OscillatingFanBlockEntity;
import com.norretra.fluid.ModFluids;
import com.norretra.menu.BreedingBenchMenu;
import com.norretra.network.SetStrainNamePayload;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.strain.StrainGenetics;
import com.norretra.worldgen.CoconutTreeDecorator;
import com.norretra.worldgen.ModTreeDecoratorTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** norretra's growing jobs: crops, pollen, the breeding bench, lamps, misters, fans, fertilizer, tank, coconuts. */
class GrowingJobsTest {
    /**
     * RED and BLUE are the two parent strains; drops, pollen and crosses are checked against them
     * by equality.
     */
    static final StrainData RED = new StrainData(StrainGenetics.PRIMARY_RED, 0.0f, "Red");
    static final StrainData BLUE = new StrainData(StrainGenetics.PRIMARY_BLUE, 1.0f, "Blue");
    /**
     * Fills in these tests use EXECUTE, so the fluid is really moved, not simulated.
     */
    static final IFluidHandler.FluidAction EXECUTE = IFluidHandler.FluidAction.EXECUTE;
    /**
     * Set once in boot and shared by every test; nothing resets the level between tests except
     * each test's own floor.
     */
    static Server host;
    static ServerLevel level;
    static ServerPlayer grower;
    /** Each test works on its own stone floor, far from the others' fans. */
    static int nextSpot = 0;
    /**
     * Centre of the current test's stone floor, replaced by newSpot before every test.
     */
    BlockPos spot;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
        grower = host.join("grower");
        // Taken from the player so blocks are set in the same level the player acts in.
        level = grower.serverLevel();
        // The city is governed by telrolio: only an operator may build on unclaimed ground.
        host.server.getPlayerList().op(grower.getUUID());
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @BeforeEach
    void newSpot() {
        // nextSpot is post-incremented, so the first test works at x 1000, the next at x 1100 and
        // so on, each at y 64.
        spot = new BlockPos(1000 + 100 * nextSpot++, 64, 0);
        // Offsets -6 to 6 give a 13 by 13 floor, wide enough for crops placed up to five blocks
        // from the centre, such as spot.west(5).
        for (BlockPos floor : BlockPos.betweenClosed(spot.offset(-6, 0, -6), spot.offset(6, 0, 6))) {
            level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        }
        // The player stands one block up, on the floor half a block into x and 1.5 blocks north of
        // the centre, so the blocks around spot are in reach.
        grower.teleportTo(spot.getX() + 0.5, spot.getY() + 1, spot.getZ() - 1.5);
        // Stacks left over from a previous test would otherwise change the hand counts that tests
        // assert.
        grower.getInventory().clearContent();
        // With random ticks off, crops grow only through what a test drives (lamps, misters,
        // fans), which keeps the exact ages asserted reproducible; tests that want natural growth
        // raise this again.
        level.randomTickSpeed = 0;
    }

    /** The player holds {@code stack} and uses it on the top of the block at {@code pos}. */
    static InteractionResult useOn(BlockPos pos, ItemStack stack) {
        // The stack is put in the hand before the use, and the same object stays there, so a
        // caller can read its count afterwards, as the pollen test does when 2 drops to 1.
        grower.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return Play.useOn(host, "grower", pos);
    }

    /** The player places a block item on top of {@code floor}; returns where it stands. */
    static BlockPos place(BlockPos floor, net.minecraft.world.level.ItemLike item) {
        // The item's name is the failure message; the block is assumed to land directly on top of
        // floor.
        assertTrue(useOn(floor, new ItemStack(item)).consumesAction(), item.toString());
        return floor.above();
    }

    static ItemStack seeds(StrainData strain, int count) {
        // The strain travels as a data component on the seed stack, and harvest drops are read
        // back the same way.
        return ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_SEEDS.get(), count), strain);
    }

    /** Farmland at {@code soil} and a crop of {@code strain} planted on it by the player. */
    static BlockPos plant(BlockPos soil, StrainData strain) {
        // The farmland is set directly rather than tilled; the seeds are then used on its top
        // face, so the crop stands one block higher.
        level.setBlockAndUpdate(soil, Blocks.FARMLAND.defaultBlockState());
        assertTrue(useOn(soil, seeds(strain, 1)).consumesAction());
        return soil.above();
    }

    static int age(BlockPos crop) {
        // Tests treat age 7 as ripe; each powered lamp or fan period of 200 ticks moves a crop up
        // by one.
        return level.getBlockState(crop).getValue(CropBlock.AGE);
    }

    static CannabisCropBlockEntity crop(BlockPos pos) {
        return (CannabisCropBlockEntity) level.getBlockEntity(pos);
    }

    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T be(BlockPos pos) {
        // The caller's target type decides T; a block entity of another type fails with a
        // ClassCastException at the assignment, not here.
        return (T) level.getBlockEntity(pos);
    }

    static IItemHandler items(BlockPos pos) {
        // Slots are reached from the UP side, so insert and extract rules asserted in the tests
        // are those this side exposes.
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
    }

    /** A cable fills the machine's buffer (each push capped by what the machine takes per call). */
    static void charge(BlockPos machine, int energy) {
        // Keeps offering until the accepted total reaches energy, at most 400 per call: charging
        // 8000 takes at least 20 calls, and the last offer is trimmed so the total is not
        // overshot.
        for (int pushed = 0; pushed < energy; ) {
            pushed += level.getCapability(Capabilities.EnergyStorage.BLOCK, machine, Direction.NORTH)
                    .receiveEnergy(Math.min(400, energy - pushed), false);
        }
    }

    /** Ticks the server {@code ticks} times, a cable pushing what it can into each machine before each tick. */
    static void powered(int ticks, BlockPos... machines) {
        for (int t = 0; t < ticks; t++) {
            for (BlockPos machine : machines) {
                // Unlike charge there is no target total; each machine is offered 400 before every
                // tick and keeps whatever it accepts.
                level.getCapability(Capabilities.EnergyStorage.BLOCK, machine, Direction.NORTH).receiveEnergy(400, false);
            }
            host.tick(1);
        }
    }

    /** The player breaks the block; what it dropped there. */
    static List<ItemStack> harvest(BlockPos pos) {
        // Item entities within one block are removed first, so the returned list holds only what
        // this break drops.
        level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).forEach(ItemEntity::discard);
        assertTrue(Play.breakBlock(host, "grower", pos));
        // The list is in the order the entity query returns it, and tests index into it by
        // position.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream()
                .map(ItemEntity::getItem).toList();
    }

    @Test
    void seedsPlantedOnFarmlandOrCocoGrowByRandomTicksAndGiveThePlantAndSeedsOfTheirStrain() {
        BlockPos tub = place(spot.east(2), NorreTra.COCO_TUB_ITEM.get());
        // Seeds used on stone fail outright, so only farmland and the coco tub take a crop.
        assertEquals(InteractionResult.FAIL, useOn(spot.east(4), seeds(RED, 1)), "no seeds on stone");

        BlockPos onFarmland = plant(spot, RED);
        assertTrue(useOn(tub, seeds(BLUE, 3)).consumesAction());
        // Three seeds were held and one was planted, so two remain in hand.
        assertEquals(2, grower.getMainHandItem().getCount());
        BlockPos onCoco = tub.above();
        assertEquals(BLUE, crop(onCoco).getStrain());

        // A random tick speed of 300 ripens both crops quickly; the loop ticks in steps of 100 and
        // stops as soon as both reach 7, or after 20,000 ticks.
        level.randomTickSpeed = 300;
        for (int t = 0; t < 20_000 && (age(onFarmland) < 7 || age(onCoco) < 7); t += 100) {
            host.tick(100);
        }
        assertEquals(7, age(onFarmland));
        assertEquals(7, age(onCoco));
        List<ItemStack> drops = harvest(onFarmland);
        // A ripe crop drops one fresh plant and two seeds, and both keep the planted strain.
        assertEquals(2, drops.size());
        assertTrue(drops.get(0).is(NorreTra.FRESH_CANNABIS_PLANT.get()) && drops.get(0).getCount() == 1);
        assertTrue(drops.get(1).is(NorreTra.CANNABIS_SEEDS.get()) && drops.get(1).getCount() == 2);
        drops.forEach(drop -> assertEquals(RED, ModDataComponents.getStrain(drop)));
    }

    @Test
    void pollenMarksACropOnceAndItsRipeHarvestGivesCrossedSeeds() {
        BlockPos red = plant(spot, RED);
        ItemStack pollen = ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_POLLEN.get(), 2), BLUE);
        // The pollen stack of 2 loses one on the first use and records BLUE as the pollinator.
        assertTrue(useOn(red, pollen).consumesAction());
        assertEquals(1, pollen.getCount());
        assertEquals(BLUE, crop(red).getPollinatedBy());
        useOn(red, pollen);
        assertEquals(1, pollen.getCount(), "a pollinated crop takes no more pollen");

        BlockPos lamp = place(red, NorreTra.GROW_LAMP_HPS_ITEM.get());
        // 7 periods of 200 powered ticks at one age step each bring the crop from 0 to 7.
        powered(7 * 200, lamp);
        assertEquals(7, age(red));
        List<ItemStack> drops = harvest(red);
        // The plant keeps the mother strain, while the seeds carry the cross of mother and
        // pollinator.
        assertEquals(RED, ModDataComponents.getStrain(drops.get(0)));
        assertEquals(StrainGenetics.cross(RED, BLUE), ModDataComponents.getStrain(drops.get(1)));
    }

    @Test
    void theBreedingBenchNamesTheStrainOfTheSeedLaidOnIt() {
        BlockPos bench = place(spot, NorreTra.BREEDING_BENCH_ITEM.get());
        assertTrue(useOn(bench, seeds(RED, 3)).consumesAction());
        // Using seeds on the bench opens its menu, which is read from the player's open container.
        BreedingBenchMenu menu = (BreedingBenchMenu) grower.containerMenu;
        // The shift-click moves the held stack of 3 seeds into the bench, as the count checked
        // next shows.
        Play.shiftClick(host, "grower", 28);
        assertEquals(3, menu.getSeed().getCount());

        // The section sign is stripped from the name and the letter after it is kept, giving "Kush
        // cGold"; the colour stays that of the seed's strain.
        Play.send(host, "grower", new SetStrainNamePayload("Kush \u00a7cGold"));
        ItemStack named = ((BreedingBenchBlockEntity) be(bench)).getSeed();
        assertEquals("Kush cGold", ModDataComponents.getStrain(named).name());
        assertEquals(RED.color(), ModDataComponents.getStrain(named).color());

        Play.close(host, "grower");
        // With the menu closed, a rename payload no longer reaches the bench, so the name stays as
        // it was.
        Play.send(host, "grower", new SetStrainNamePayload("Other"));
        assertEquals("Kush cGold", ModDataComponents.getStrain(((BreedingBenchBlockEntity) be(bench)).getSeed()).name());
    }

    @Test
    void poweredLampsLightAndSpeedTheCropBelowAndShareEnergyWithLampsOfTheirKind() {
        // Three crops in a row, LEDs over the first two and an HPS over the third; only ledA is
        // fed from outside.
        BlockPos cropA = plant(spot, RED);
        BlockPos cropB = plant(spot.east(), RED);
        BlockPos cropC = plant(spot.east(2), RED);
        BlockPos ledA = place(cropA, NorreTra.GROW_LAMP_ITEM.get());
        BlockPos ledB = place(cropB, NorreTra.GROW_LAMP_ITEM.get());
        BlockPos hps = place(cropC, NorreTra.GROW_LAMP_HPS_ITEM.get());

        powered(200, ledA);
        assertTrue(level.getBlockState(ledA).getValue(GrowLampBlock.LIT));
        assertTrue(level.getBlockState(ledB).getValue(GrowLampBlock.LIT), "fed by its neighbour");
        assertFalse(level.getBlockState(hps).getValue(GrowLampBlock.LIT), "an HPS shares nothing with an LED");
        // 200 powered ticks give one age step under each lit lamp: ledB passes it on, the unlit
        // HPS does not.
        assertEquals(List.of(1, 1, 0), List.of(age(cropA), age(cropB), age(cropC)));
        assertEquals(15, level.getBlockState(ledA).getLightEmission());
    }

    @Test
    void aMisterWateredByBucketOrPipeMistsCropsWithinThreeAndSpendsFertilizerOnThem() {
        BlockPos mister = place(spot, NorreTra.MISTER_ITEM.get());
        BlockPos near = plant(spot.east(3), RED);
        BlockPos far = plant(spot.east(4), RED);
        // The second mister stands next to the first along its facing, where the water sharing
        // asserted later takes place.
        BlockPos neighbour = place(spot.relative(level.getBlockState(mister).getValue(MachineBlock.FACING)),
                NorreTra.MISTER_ITEM.get());

        IItemHandler slots = items(mister);
        ItemStack paper = new ItemStack(Items.PAPER);
        // Paper is refused in the fertilizer slot and comes back unchanged.
        assertEquals(paper, slots.insertItem(MisterBlockEntity.SLOT_FERTILIZER, paper, false), "not fertilizer");
        assertTrue(slots.insertItem(MisterBlockEntity.SLOT_WATER_BUCKET, new ItemStack(Items.WATER_BUCKET), false).isEmpty());
        assertTrue(slots.insertItem(MisterBlockEntity.SLOT_FERTILIZER, new ItemStack(NorreTra.NUTRIENT_FERTILIZER.get()), false).isEmpty());
        // The piped 2000 mB plus the bucket's water make the 3000 mB that the total at the end
        // starts from.
        assertEquals(2000, level.getCapability(Capabilities.FluidHandler.BLOCK, mister, Direction.UP)
                .fill(new FluidStack(Fluids.WATER, 2000), EXECUTE));

        powered(200, mister);
        MisterBlockEntity be = be(mister);
        // The water bucket is emptied into the tank and an empty bucket is left in its slot.
        assertTrue(slots.getStackInSlot(MisterBlockEntity.SLOT_WATER_BUCKET).is(Items.BUCKET));
        assertTrue(level.getBlockState(mister).getValue(MisterBlock.WET));
        // The crop three blocks away grows one step in 200 powered ticks; the one four blocks away
        // does not.
        assertEquals(List.of(1, 0), List.of(age(near), age(far)));
        assertTrue(crop(near).isYieldBoosted());
        assertEquals(15, be.getFertilizerCharges());
        MisterBlockEntity other = be(neighbour);
        assertTrue(other.getWaterStored() > 0, "water shared along the axis");
        assertFalse(level.getBlockState(neighbour).getValue(MisterBlock.WET), "no energy, no mist");
        // 200 misting ticks at 5 mB each spend 1000 mB, so 2000 of the 3000 remain, split between
        // the two misters.
        assertEquals(3000 - 200 * 5, be.getWaterStored() + other.getWaterStored());
    }

    @Test
    void anInlineFanWithADuctToTheSkySpeedsCropsInItsRoomAndAFanWithoutOneDrawsNothing() {
        BlockPos fan = spot.above();
        // The fan is placed by clicking the east face of a stone block west of it, so it stands at
        // spot.above().
        grower.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NorreTra.INLINE_DUCT_FAN_ITEM.get()));
        level.setBlockAndUpdate(fan.west(), Blocks.STONE.defaultBlockState());
        Play.useOn(host, "grower", fan.west(), Direction.EAST, InteractionHand.MAIN_HAND);
        // Two ducts run east from the fan; stone capped over the fan and the first duct leaves
        // only the far duct open to the sky.
        place(spot.east(), NorreTra.AIR_DUCT_ITEM.get());
        place(spot.east(2), NorreTra.AIR_DUCT_ITEM.get());
        level.setBlockAndUpdate(fan.above(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(fan.east().above(), Blocks.STONE.defaultBlockState());
        BlockPos crop = plant(spot.south(3).east(3), RED);

        // The second fan is placed the same way four blocks north, with stone over it and no
        // ducts, so it has no way out.
        BlockPos closed = spot.north(4).above();
        level.setBlockAndUpdate(closed.west(), Blocks.STONE.defaultBlockState());
        grower.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NorreTra.INLINE_DUCT_FAN_ITEM.get()));
        Play.useOn(host, "grower", closed.west(), Direction.EAST, InteractionHand.MAIN_HAND);
        level.setBlockAndUpdate(closed.above(), Blocks.STONE.defaultBlockState());

        charge(fan, 8000);
        charge(closed, 8000);
        // The first path check runs on tick 40, which already draws: 200 drawn ticks end on tick 239.
        host.tick(39 + 200);
        assertTrue(((InlineDuctFanBlockEntity) be(fan)).hasPathToOutsideAir());
        assertEquals(1, age(crop));
        // 200 drawn ticks at 25 FE each spend 5000 of the 8000 charged, leaving 3000.
        assertEquals(8000 - 200 * 25, ((InlineDuctFanBlockEntity) be(fan)).getEnergyStored());
        assertFalse(((InlineDuctFanBlockEntity) be(closed)).hasPathToOutsideAir());
        // Without a path to the sky the fan draws nothing, so the full charge remains.
        assertEquals(8000, ((InlineDuctFanBlockEntity) be(closed)).getEnergyStored());
    }

    @Test
    void aPoweredOscillatingFanSpinsAndSpeedsCropsWithinFour() {
        BlockPos fan = place(spot, NorreTra.OSCILLATING_FAN_ITEM.get());
        BlockPos near = plant(spot.west(4), RED);
        BlockPos far = plant(spot.west(5), RED);
        host.tick(1);
        // After one tick with an empty buffer the fan reports unpowered.
        assertFalse(((OscillatingFanBlockEntity) be(fan)).isPowered());

        charge(fan, 4000);
        host.tick(200);
        assertTrue(((OscillatingFanBlockEntity) be(fan)).isPowered());
        // Crops up to four blocks away grow one step in 200 ticks; at five blocks they stay at 0.
        assertEquals(List.of(1, 0), List.of(age(near), age(far)));
        // 10 FE per tick for 200 ticks leaves 2000 of 4000; the -1 appears only if the block
        // entity is not a fan, and then the check fails.
        assertEquals(4000 - 200 * 10, be(fan) instanceof OscillatingFanBlockEntity f ? f.getEnergyStorage().getEnergyStored() : -1);
    }

    @Test
    void theFertilizerMachineMakesNutrientFertilizerFromOrganicItemsBoneMealAndEnergy() {
        BlockPos machine = place(spot, NorreTra.FERTILIZER_MACHINE_ITEM.get());
        IItemHandler hopper = items(machine);
        ItemStack bone = new ItemStack(Items.BONE_MEAL, 20);
        // Bone meal is refused in the organic slot and comes back unchanged.
        assertEquals(bone, hopper.insertItem(FertilizerMachineBlockEntity.SLOT_ORGANIC, bone, false), "not organic");
        // 12 and 8 wheat seeds merge into one organic stack of 20.
        hopper.insertItem(FertilizerMachineBlockEntity.SLOT_ORGANIC, new ItemStack(Items.WHEAT_SEEDS, 12), false);
        hopper.insertItem(FertilizerMachineBlockEntity.SLOT_ORGANIC, new ItemStack(Items.WHEAT_SEEDS, 8), false);
        hopper.insertItem(FertilizerMachineBlockEntity.SLOT_BONEMEAL, bone, false);

        host.tick(50);
        assertEquals(0, ((FertilizerMachineBlockEntity) be(machine)).getProgress(), "no energy, no work");
        powered(200, machine);
        ItemStack out = hopper.extractItem(FertilizerMachineBlockEntity.SLOT_OUTPUT, 64, false);
        // One batch uses all 20 organic items and all 20 bone meal and yields a single nutrient
        // fertilizer.
        assertTrue(out.is(NorreTra.NUTRIENT_FERTILIZER.get()) && out.getCount() == 1);
        assertTrue(hopper.getStackInSlot(FertilizerMachineBlockEntity.SLOT_ORGANIC).isEmpty());
        assertTrue(hopper.getStackInSlot(FertilizerMachineBlockEntity.SLOT_BONEMEAL).isEmpty());
    }

    @Test
    void anUnloadedMachineCatchesUpOnTheBatchesItsEnergyAndInputsAllowedWhenLoadedAgain() {
        BlockPos machine = place(spot, NorreTra.FERTILIZER_MACHINE_ITEM.get());
        IItemHandler hopper = items(machine);
        hopper.insertItem(FertilizerMachineBlockEntity.SLOT_ORGANIC, new ItemStack(Items.WHEAT, 60), false);
        hopper.insertItem(FertilizerMachineBlockEntity.SLOT_BONEMEAL, new ItemStack(Items.BONE_MEAL, 64), false);
        charge(machine, 20_000);
        // One live tick costs 40 FE and leaves progress 1, which is saved with the machine.
        host.tick(1);

        // The chunk unloads (the machine is saved and leaves the level) for 1,000 ticks, then loads again.
        BlockEntity unloading = be(machine);
        // The full save is kept so that a fresh block entity can be rebuilt from it, as a chunk
        // load would do.
        CompoundTag saved = unloading.saveWithFullMetadata(level.registryAccess());
        unloading.onChunkUnloaded();
        // Removing the block entity leaves the block state in place, so the machine has no ticking
        // entity during the 1,000 ticks.
        level.removeBlockEntity(machine);
        host.tick(1000);
        BlockState state = level.getBlockState(machine);
        // A new block entity is made by the block itself and filled from the save before it joins
        // the level.
        BlockEntity loaded = ((EntityBlock) state.getBlock()).newBlockEntity(machine, state);
        loaded.loadWithComponents(saved, level.registryAccess());
        level.setBlockEntity(loaded);
        host.tick(1);

        // 19,960 FE could pay 499 of the 1,000 ticks missed: two batches (399 ticks on top of the progress carried in)
        // are made and paid for; the unfinished third is dropped, and the live tick starts it again.
        FertilizerMachineBlockEntity be = (FertilizerMachineBlockEntity) loaded;
        assertEquals(2, items(machine).getStackInSlot(FertilizerMachineBlockEntity.SLOT_OUTPUT).getCount());
        assertEquals(20, items(machine).getStackInSlot(FertilizerMachineBlockEntity.SLOT_ORGANIC).getCount());
        // 399 catch-up ticks at 40 FE are 15,960 and the live tick takes 40 more, leaving 3,960;
        // two batches of 20 take the wheat from 60 down to 20.
        assertEquals(19_960 - 399 * 40 - 40, be.getEnergyStored());
        assertEquals(1, be.getProgress());
    }

    @Test
    void theIronTankTurnsPipedWaterAndFertilizerIntoFertilizedWaterPushedOutOfTheOppositePort() {
        BlockPos tank = place(spot, NorreTra.IRON_TANK_ITEM.get());
        // The tank is two blocks tall, its upper block being a separate part block.
        assertTrue(level.getBlockState(tank.above()).is(NorreTra.IRON_TANK_PART.get()));
        // The inlet faces clockwise of the tank's facing and the outlet is its opposite side; the
        // mister is placed against the outlet.
        Direction in = level.getBlockState(tank).getValue(MachineBlock.FACING).getClockWise();
        BlockPos mister = place(spot.relative(in.getOpposite()), NorreTra.MISTER_ITEM.get());

        // The side clockwise of the inlet exposes no fluid handler at all.
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, tank, in.getClockWise()), "not a port");
        IFluidHandler inlet = level.getCapability(Capabilities.FluidHandler.BLOCK, tank, in);
        // The inlet refuses fertilized water and takes plain water only.
        assertEquals(0, inlet.fill(new FluidStack(ModFluids.FERTILIZED_WATER.get(), 1000), EXECUTE));
        assertEquals(3000, inlet.fill(new FluidStack(Fluids.WATER, 3000), EXECUTE));
        assertEquals(0, level.getCapability(Capabilities.FluidHandler.BLOCK, tank, in.getOpposite())
                .fill(new FluidStack(Fluids.WATER, 1000), EXECUTE), "the outlet takes nothing in");
        items(tank).insertItem(IronTankBlockEntity.SLOT_FERTILIZER, new ItemStack(NorreTra.NUTRIENT_FERTILIZER.get(), 2), false);

        host.tick(60 + 5);
        IronTankBlockEntity be = be(tank);
        assertEquals(2000, be.getWaterStored());
        // Of the 2 fertilizer items inserted, one has been used.
        assertEquals(1, items(tank).getStackInSlot(0).getCount());
        MisterBlockEntity fed = be(mister);
        // 1000 mB of fertilized water is pushed out of the outlet into the mister, leaving 2000 of
        // the 3000 in the tank.
        assertEquals(1000, fed.getWaterStored());
        assertTrue(fed.isFertilizedWater());
    }

    @Test
    void theFertilizedWaterBucketPlacesItsFluidAnEmptyBucketTakesItBackAndAMisterTankTurnsFertilized() {
        BlockPos pool = spot.east(2).above();
        // The player stands on the pool block, looking straight down with a pitch of 90.
        grower.moveTo(pool.getX() + 0.5, pool.getY(), pool.getZ() + 0.5, 0, 90);
        grower.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModFluids.FERTILIZED_WATER_BUCKET.get()));
        assertTrue(Play.rightClick(host, "grower", pool.below(), Direction.UP).consumesAction());
        assertTrue(level.getBlockState(pool).is(ModFluids.FERTILIZED_WATER_BLOCK.get()));
        assertTrue(grower.getMainHandItem().is(Items.BUCKET));
        assertTrue(Play.rightClick(host, "grower", pool, Direction.UP).consumesAction());
        assertTrue(level.getBlockState(pool).isAir());
        assertTrue(grower.getMainHandItem().is(ModFluids.FERTILIZED_WATER_BUCKET.get()));
        grower.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        // An empty bucket used on stone takes nothing, and both the bucket and the stone stay as
        // they were.
        assertFalse(Play.rightClick(host, "grower", pool.below(), Direction.UP).consumesAction(), "stone");
        assertTrue(grower.getMainHandItem().is(Items.BUCKET) && level.getBlockState(pool.below()).is(Blocks.STONE));

        BlockPos mister = place(spot, NorreTra.MISTER_ITEM.get());
        IFluidHandler pipe = level.getCapability(Capabilities.FluidHandler.BLOCK, mister, Direction.UP);
        MisterBlockEntity be = be(mister);
        // Lava is refused.
        assertEquals(0, pipe.fill(new FluidStack(Fluids.LAVA, 1000), EXECUTE));
        assertEquals(1000, pipe.fill(new FluidStack(Fluids.WATER, 1000), EXECUTE));
        assertFalse(be.isFertilizedWater());
        assertEquals(1000, pipe.fill(new FluidStack(ModFluids.FERTILIZED_WATER.get(), 1000), EXECUTE));
        // 3000 mB is offered but only 2000 fits after the 2000 already held, so the tank holds
        // 4000.
        assertEquals(2000, pipe.fill(new FluidStack(Fluids.WATER, 3000), EXECUTE), "capped at the free space");
        // Once fertilized water has entered, plain water added afterwards leaves the tank marked
        // fertilized.
        assertTrue(be.isFertilizedWater(), "fertilized wins");
        assertEquals(4000, be.getWaterStored());
    }

    @Test
    void coconutPodsPlacedByTheTreeDecoratorRipenAndGiveCoconuts() {
        List<BlockPos> trunk = new ArrayList<>();
        for (int y = 1; y <= 4; y++) {
            trunk.add(spot.above(y));
            level.setBlockAndUpdate(spot.above(y), NorreTra.COCONUT_LOG.get().defaultBlockState());
        }
        // The decorator is built from JSON through its codec, with probability 1.0.
        TreeDecorator decorator = ModTreeDecoratorTypes.COCONUT.get().codec().codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{\"probability\":1.0}")).getOrThrow();
        assertTrue(decorator instanceof CoconutTreeDecorator);
        List<BlockPos> pods = new ArrayList<>();
        // Random seeds are tried from 0 upward until one places a pod; the setter lambda both
        // writes the block and records where it went.
        for (long seed = 0; pods.isEmpty(); seed++) {
            decorator.place(new TreeDecorator.Context((pos, test) -> test.test(level.getBlockState(pos)),
                    (pos, state) -> {
                        level.setBlockAndUpdate(pos, state);
                        pods.add(pos);
                    }, RandomSource.create(seed), trunk, List.of()));
        }
        BlockPos pod = pods.get(0);
        // The pod faces the top log of the trunk, the fourth of the four.
        assertEquals(trunk.get(3), pod.relative(level.getBlockState(pod).getValue(CocoaBlock.FACING)));

        level.randomTickSpeed = 1000;
        // At a random tick speed of 1000, ticks run 20 at a time until the pod reaches age 2, for
        // at most 5000 ticks.
        for (int t = 0; t < 5000 && level.getBlockState(pod).getValue(CocoaBlock.AGE) < 2; t += 20) {
            host.tick(20);
        }
        List<ItemStack> drops = harvest(pod);
        assertTrue(drops.size() == 1 && drops.get(0).is(NorreTra.COCONUT.get()));
    }

    @Test
    void blocksDropWhatTheirLootTablesGiveAYoungPodNothing() {
        BlockPos tub = place(spot, NorreTra.COCO_TUB_ITEM.get());
        // The list prints as one stack of the tub item, so the tub drops itself.
        assertEquals("[1 norretra:coco_tub]", harvest(tub).toString());
        level.setBlockAndUpdate(spot.above(), NorreTra.COCONUT_LOG.get().defaultBlockState());
        BlockPos pod = spot.above().east();
        // The pod faces west, towards the log it hangs on, and is left at its starting age.
        level.setBlockAndUpdate(pod, NorreTra.COCONUT_POD.get().defaultBlockState().setValue(CocoaBlock.FACING, Direction.WEST));
        assertEquals(List.of(), harvest(pod));
    }

    @Test
    void theShredderTurnsOrganicItemsIntoPulpAndCoconutsIntoFiber() {
        BlockPos shredder = place(spot, NorreTra.BIOMASS_SHREDDER_ITEM.get());
        IItemHandler hopper = items(shredder);
        ItemStack iron = new ItemStack(Items.IRON_INGOT, 8);
        // Iron is refused in the input slot and comes back unchanged.
        assertEquals(iron, hopper.insertItem(0, iron, false), "not organic");
        hopper.insertItem(0, new ItemStack(Items.WHEAT, 10), false);
        powered(160, shredder);
        ItemStack pulp = hopper.extractItem(1, 64, false);
        // 160 powered ticks turn 8 of the 10 wheat into 4 pulp, two wheat per pulp, leaving 2 in
        // the input.
        assertTrue(pulp.is(NorreTra.BIOMASS_PULP.get()) && pulp.getCount() == 4);
        assertEquals(2, hopper.getStackInSlot(0).getCount());

        // The leftover wheat is cleared first, so the coconut is the only input.
        hopper.extractItem(0, 64, false);
        hopper.insertItem(0, new ItemStack(NorreTra.COCONUT.get(), 1), false);
        powered(160, shredder);
        // The pulp was extracted earlier, so slot 1 holds only the fiber: one coconut gives 2.
        ItemStack fiber = hopper.getStackInSlot(1);
        assertTrue(fiber.is(NorreTra.COCO_FIBER.get()) && fiber.getCount() == 2);
    }
}
