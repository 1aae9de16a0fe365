/*
 * Boots one server shared by both tests and checks that the mod started completely. The first test
 * reflects over the static DeferredRegister fields of five registry-owning classes and requires
 * every entry to be bound. It then probes Mekanism's chemical registry and the seed stacks on the
 * main creative tab. The second test places one block for each of 27 machine block-entity types in
 * the overworld and asks each for a capability. It then compares the loaded recipe ids in the
 * norretra namespace against a fixed list of ten.
 */
package com.norretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import com.norretra.fluid.ModFluids;
import com.norretra.registry.ModDataComponents;
import com.norretra.registry.ModSounds;
import com.norretra.worldgen.ModTreeDecoratorTypes;

import mekanism.api.MekanismAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Server;

class NorreTraStartTest {
    /**
     * Set once in boot and shared by both tests, which therefore see the same world and
     * registries.
     */
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void everyRegistrationIsBoundAndTheTabListsSeedsWithStrains() throws IllegalAccessException {
        int bound = 0;
        for (Class<?> owner : List.of(NorreTra.class, ModDataComponents.class, ModSounds.class, ModFluids.class,
                ModTreeDecoratorTypes.class)) {
            for (Field field : owner.getDeclaredFields()) {
                // Only static fields typed as DeferredRegister or a subtype qualify, which is why
                // field.get(null) needs no instance; every other field is skipped.
                if (Modifier.isStatic(field.getModifiers()) && DeferredRegister.class.isAssignableFrom(field.getType())) {
                    for (DeferredHolder<?, ?> holder : ((DeferredRegister<?>) field.get(null)).getEntries()) {
                        // The holder's id is the failure message, so an unbound entry is named
                        // directly.
                        assertTrue(holder.isBound(), holder.getId().toString());
                        bound++;
                    }
                }
            }
        }
        // Guards against a vacuous pass: if the scan found no registers, the loops above would
        // assert nothing, so the count must exceed 220.
        assertTrue(bound > 220, "only " + bound + " registrations");
        for (String chemical : List.of("biogaz_brut", "co2_gas", "methane_pur", "hydrocarbon_mix")) {
            assertTrue(MekanismAPI.CHEMICAL_REGISTRY.containsKey(ResourceLocation.fromNamespaceAndPath("norretra", chemical)),
                    chemical);
        }

        // Filters the tab's display items down to the seed item; the six stacks must carry exactly
        // three distinct colours between them, since collecting into a set merges repeated
        // colours.
        List<ItemStack> seeds = NorreTra.MAIN_TAB.get().getDisplayItems().stream()
                .filter(stack -> stack.is(NorreTra.CANNABIS_SEEDS.get())).toList();
        assertEquals(6, seeds.size());
        assertEquals(Set.of(0xE23B3B, 0xE9D024, 0x3B6BE2),
                seeds.stream().map(seed -> ModDataComponents.getStrain(seed).color()).collect(Collectors.toSet()));
    }

    @Test
    void eachMachineAnswersACapabilityAndTheNorretraRecipesLoad() {
        // A machine passes if any one of these four block capabilities answers; the last is
        // Mekanism's chemical capability.
        List<BlockCapability<?, Direction>> capabilities = List.of(Capabilities.ItemHandler.BLOCK,
                Capabilities.EnergyStorage.BLOCK, Capabilities.FluidHandler.BLOCK,
                mekanism.common.capabilities.Capabilities.CHEMICAL.block());
        List<DeferredHolder<BlockEntityType<?>, ? extends BlockEntityType<?>>> machines = List.of(
                NorreTra.ANAEROBIC_DIGESTER_BE, NorreTra.AUTO_TRIMMER_BE, NorreTra.BHO_EXTRACTOR_BE,
                NorreTra.BIOGAS_SCRUBBER_BE, NorreTra.BIOMASS_SHREDDER_BE, NorreTra.DISTILLATION_COLUMN_BE,
                NorreTra.DRYING_RACK_BE, NorreTra.FERTILIZER_MACHINE_BE, NorreTra.FREEZER_BE, NorreTra.FREEZE_DRYER_BE,
                NorreTra.GROW_LAMP_BE, NorreTra.HANGING_DRYER_BE, NorreTra.HYDRAULIC_PRESS_BE, NorreTra.ICE_O_LATOR_BE,
                NorreTra.INLINE_DUCT_FAN_BE, NorreTra.IRON_TANK_BE, NorreTra.MISTER_BE, NorreTra.OLIGOMERIZATION_UNIT_BE,
                NorreTra.OSCILLATING_FAN_BE, NorreTra.PLASMA_STATIC_BE, NorreTra.POLINATOR_BE, NorreTra.ROSIN_PRESS_BE,
                NorreTra.SIFT_TABLE_BE, NorreTra.VACUUM_CHAMBER_BE, NorreTra.VACUUM_CULTURE_CHAMBER_BE,
                NorreTra.VACUUM_OVEN_BE, NorreTra.VACUUM_PUMP_BE);
        ServerLevel level = host.server.overworld();
        for (int i = 0; i < machines.size(); i++) {
            BlockEntityType<?> type = machines.get(i).get();
            // A spacing of 4 along x keeps the machines apart at y 64; index 26, the last, lands
            // at x 104.
            BlockPos pos = new BlockPos(i * 4, 64, 0);
            // Places the first valid block of the type in its default state; the lookup below then
            // queries the block at that position from its UP side.
            level.setBlockAndUpdate(pos, type.getValidBlocks().iterator().next().defaultBlockState());
            assertTrue(capabilities.stream().anyMatch(cap -> level.getCapability(cap, pos, Direction.UP) != null),
                    machines.get(i).getId().toString());
        }

        // Only ids with the norretra: prefix are kept, so vanilla recipes and other mods' recipes
        // don't affect the comparison; Set equality ignores the TreeSet's ordering.
        Set<String> recipes = host.resources.getRecipeManager().getRecipes().stream()
                .map(recipe -> recipe.id().toString()).filter(id -> id.startsWith("norretra:"))
                .collect(Collectors.toCollection(TreeSet::new));
        // Exact equality: an added or removed norretra recipe fails this until the list is
        // updated.
        assertEquals(Set.of("norretra:joint_rolling", "norretra:rosin_bag", "norretra:hash_brick_bag",
                "norretra:cannabis_tea", "norretra:cannabutter", "norretra:cannabis_oil", "norretra:cannabis_sugar",
                "norretra:space_cake", "norretra:space_cookie", "norretra:space_candy"), recipes);
    }
}
