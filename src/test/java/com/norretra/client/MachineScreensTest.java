/*
 * Runs the mod's client side against a live server with the client enabled, opening machine
 * screens from their blocks and reading what they draw and show as tooltips. Each test joins its
 * own player through `stand`, which gives it a separate stone floor, so tests don't share placed
 * machines. Screen text is read from the draw calls (`shown`) and from tooltips found by sweeping
 * the mouse over the panel (`hovered`), and state changes are checked both in the server's block
 * entity and in the client's copy. The last test counts the mod's client registrations (screens,
 * renderers, models, colours, config screen) and checks the pince's left-click packet.
 */
package com.norretra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.norretra.NorreTra;
import com.norretra.block.entity.BHOExtractorBlockEntity;
import com.norretra.block.entity.BreedingBenchBlockEntity;
import com.norretra.client.screen.BHOExtractorScreen;
import com.norretra.client.screen.BreedingBenchScreen;
import com.norretra.client.screen.VacuumOvenScreen;
import com.norretra.client.sound.MachineLoopSoundInstance;
import com.norretra.fluid.ModFluids;
import com.norretra.menu.DryingRackMenu;
import com.norretra.network.HandComboActionPayload;
import com.norretra.registry.ModDataComponents;
import com.norretra.registry.ModSounds;
import com.norretra.strain.StrainData;
import com.norretra.strain.StrainGenetics;
import com.norretra.util.SideConfig;

import mekanism.api.Upgrade;
import mekanism.common.registries.MekanismItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Network;
import standin.Play;
import standin.Server;

/** The norretra client: machine screens opened from their blocks, their windows and buttons, registrations, sounds. */
class MachineScreensTest {
    static Server host;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        // Unlike the processing tests, the server starts with `true` and players get a client, so
        // `Minecraft.getInstance()` holds the screen and sound manager read below.
        host = Server.start(true);
        level = host.server.overworld();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** A new player with the client, on a stone floor of its own; returns a free spot two blocks east. */
    static BlockPos stand(String who) {
        ServerPlayer p = host.join(who);
        Play.client(host, who);
        // The spot moves 60 blocks further east for each player online after this join (first
        // player +360, second +420), so floors never overlap.
        BlockPos at = p.blockPosition().offset(300 + 60 * host.server.getPlayerList().getPlayers().size(), 0, 0);
        // A 10 by 10 stone floor from −3 to 6 on each axis around the spot, one block below the
        // feet.
        for (int x = -3; x <= 6; x++) {
            for (int z = -3; z <= 6; z++) {
                level.setBlockAndUpdate(at.offset(x, -1, z), Blocks.STONE.defaultBlockState());
            }
        }
        p.teleportTo(level, at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        // Two blocks east is still on the floor, so machines placed there stand on stone.
        return at.offset(2, 0, 0);
    }

    /** Places the machine item on the floor at {@code pos}, then right-clicks it with an empty hand. */
    static void placeAndOpen(String who, String item, BlockPos pos) {
        place(who, item, pos);
        // Emptying the hand makes the next use open the machine rather than place or use an item.
        host.player(who).getInventory().clearContent();
        Play.useOn(host, who, pos);
    }

    static void place(String who, String item, BlockPos pos) {
        host.player(who).getInventory().clearContent();
        Play.give(host, who, item, 1);
        // Uses the floor block below `pos`, so the machine is placed on top of it, at `pos`.
        Play.useOn(host, who, pos.below());
    }

    /** Picks {@code stack} from the first hotbar slot and clicks it into menu slot {@code slot}. */
    static void load(String who, ItemStack stack, int slot) {
        ServerPlayer p = host.player(who);
        p.getInventory().clearContent();
        // With the inventory empty, `add` puts the stack in hotbar slot 0, which is menu slot
        // `size() - 9` below.
        p.getInventory().add(stack);
        Play.clickSlot(host, who, p.containerMenu.slots.size() - 9, 0, ClickType.PICKUP);
        Play.clickSlot(host, who, slot, 0, ClickType.PICKUP);
    }

    /** Energy pushed in through the first face that takes it, as a cable does (400 FE a call). */
    static void power(BlockPos pos, int amount) {
        // Only the first face with an energy capability is fed. Power is sent in 400 FE calls
        // until `amount` is reached, rounding up: 16,000 takes 40 calls, while 1,000 would take 3
        // and send 1,200. What the storage accepts is not checked.
        for (Direction side : Direction.values()) {
            IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
            if (storage != null) {
                for (int sent = 0; sent < amount; sent += 400) {
                    storage.receiveEnergy(400, false);
                }
                return;
            }
        }
    }

    static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    static String shown(String who) {
        GuiGraphics g = Play.screen(host, who);
        // A fixed placeholder keeps `contains` checks from failing on null when no screen is open.
        return g == null ? "(no screen)" : g.shown();
    }

    /** The tooltips the open screen shows as the mouse passes over its machine panel (gauges, dials). */
    static Set<String> hovered() {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) screen();
        Set<String> tips = new LinkedHashSet<>();
        // Renders the screen once per mouse position on a grid 3 pixels apart across and 6 down
        // over a 210 by 100 area (70 × 17 renders), each into a fresh canvas so tooltips don't
        // pile up. The set drops repeats but keeps first-seen order.
        for (int x = 0; x < 210; x += 3) {
            for (int y = 0; y < 100; y += 6) {
                GuiGraphics g = new GuiGraphics(427, 240);
                screen.render(g, screen.getGuiLeft() + x, screen.getGuiTop() + y, 0);
                tips.addAll(g.texts(GuiGraphics.Kind.TOOLTIP));
            }
        }
        return tips;
    }

    /** A left click on the open screen at {@code x, y} from its top-left corner. */
    static void click(int x, int y) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) screen();
        // Adds 0.5 to hit the pixel's centre, presses and releases like a real click, then syncs
        // so the server handles whatever packet the click sent.
        screen.mouseClicked(screen.getGuiLeft() + x + 0.5, screen.getGuiTop() + y + 0.5, 0);
        screen.mouseReleased(screen.getGuiLeft() + x + 0.5, screen.getGuiTop() + y + 0.5, 0);
        Play.sync(host);
    }

    /** The loop sounds played so far at {@code pos}. */
    static List<MachineLoopSoundInstance> loops(BlockPos pos) {
        // Filters every sound played so far, so a loop that has stopped is still listed; whether
        // it is still playing is checked with `isActive`.
        return Minecraft.getInstance().getSoundManager().played().stream()
                .filter(s -> s instanceof MachineLoopSoundInstance loop && loop.getPos().equals(pos))
                .map(s -> (MachineLoopSoundInstance) s).toList();
    }

    @Test
    void vacuumOvenScreenShowsItsVacuumTargetEnergyAndPlaysItsLoopWhileRunning() {
        BlockPos pump = stand("oven");
        // The oven sits right beside its pump, one block east of it.
        BlockPos oven = pump.east();
        place("oven", "norretra:vacuum_pump", pump);
        placeAndOpen("oven", "norretra:vacuum_oven", oven);
        assertTrue(screen() instanceof VacuumOvenScreen);
        // Before any power or input, the oven reports a vacuum problem and no temperature set.
        assertTrue(shown("oven").contains("vacuum_status.problem\ncontainer.norretra.vacuum_oven.temp_none"));

        power(pump, 32_000);
        // 100,000 FE fills the oven, so the 99,900 reading after the run starts shows 100 FE drawn
        // by then.
        power(oven, 100_000);
        host.tick(20);
        // 20 powered ticks with nothing loaded must start no loop sound.
        assertTrue(loops(oven).isEmpty(), "an idle oven is silent");
        load("oven", new ItemStack(NorreTra.BHO_OIL_RAW.get(), 1), 0);
        Play.press(host, "oven", ""); // the dial: unwhipped budder
        host.tick(2);
        assertTrue(shown("oven").contains("vacuum_status.ok\ncontainer.norretra.vacuum_oven.temp_low"), shown("oven"));
        assertTrue(hovered().contains("99,900 / 100,000 FE"), hovered().toString());

        assertEquals(1, loops(oven).size(), "the loop starts with the run");
        MachineLoopSoundInstance loop = loops(oven).get(0);
        assertEquals(ModSounds.VACUUM_OVEN_LOOP.get(), loop.getSound());
        assertTrue(Minecraft.getInstance().getSoundManager().isActive(loop));
        // After 160 more ticks the raw oil has become unwhipped budder and the same loop instance
        // is no longer active.
        host.tick(160);
        assertTrue(host.player("oven").containerMenu.getSlot(1).getItem().is(NorreTra.UNWHIPPED_BUDDER.get()));
        assertFalse(Minecraft.getInstance().getSoundManager().isActive(loop), "the loop ends with the run");
    }

    @Test
    void bhoSideConfigAndUpgradeWindowsShowAndChangeTheExtractor() {
        BlockPos pos = stand("sides");
        placeAndOpen("sides", "norretra:bho_extractor", pos);
        assertTrue(screen() instanceof BHOExtractorScreen);
        // Two views of one machine: the client level's copy, which the windows draw, and the
        // server's, which the clicks change.
        BHOExtractorBlockEntity copy = (BHOExtractorBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);
        BHOExtractorBlockEntity be = (BHOExtractorBlockEntity) level.getBlockEntity(pos);

        click(-13, 15); // the "Side" tab opens the window; the NORTH cell sits at (-56, 22)
        assertTrue(shown("sides").contains("container.norretra.window.side_config"));
        // Two clicks inside the NORTH cell step its setting twice, landing on item output on both
        // the server and, after sync, the client copy.
        click(-50, 28);
        click(-50, 28);
        assertEquals(SideConfig.ITEM_OUTPUT, be.getSideConfig(Direction.NORTH));
        assertEquals(SideConfig.ITEM_OUTPUT, copy.getSideConfig(Direction.NORTH), "the window draws the client copy");

        click(215, 35); // the "Up" tab; its wells are menu slots 3 and 4
        assertTrue(shown("sides").contains("container.norretra.window.upgrades\nSPD 0\nENG 0"), shown("sides"));
        // Three speed upgrades into menu slot 3 show up as level 3 on the client copy and in the
        // window text.
        load("sides", new ItemStack(MekanismItems.SPEED_UPGRADE, 3), 3);
        assertEquals(3, copy.getUpgradeLevel(Upgrade.SPEED));
        assertTrue(shown("sides").contains("SPD 3\nENG 0"), shown("sides"));
    }

    @Test
    void breedingBenchScreenNamesTheSeedLaidOnIt() {
        BlockPos pos = stand("namer");
        placeAndOpen("namer", "norretra:breeding_bench", pos);
        assertTrue(screen() instanceof BreedingBenchScreen);
        // A seed with an empty name, so the bench shows its unnamed label before typing.
        StrainData red = new StrainData(StrainGenetics.PRIMARY_RED, 0.0f, "");
        load("namer", ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_SEEDS.get(), 2), red), 0);
        assertTrue(shown("namer").contains("container.norretra.breeding_bench.unnamed"), shown("namer"));

        Screen bench = screen();
        EditBox name = (EditBox) bench.children().stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
        // `click` adds the panel origin itself, so the box's absolute position is made relative to
        // it; the +2 lands inside the box to focus it.
        click(name.getX() - ((AbstractContainerScreen<?>) bench).getGuiLeft() + 2,
                name.getY() - ((AbstractContainerScreen<?>) bench).getGuiTop() + 2);
        "Kush".chars().forEach(c -> bench.charTyped((char) c, 0));
        bench.keyPressed(257, 0, 0); // Enter sends SetStrainNamePayload
        // One tick lets the server handle the name packet before the seed is read back from the
        // server's block entity.
        host.tick(1);

        ItemStack seed = ((BreedingBenchBlockEntity) level.getBlockEntity(pos)).getSeed();
        assertEquals("Kush", ModDataComponents.getStrain(seed).name());
        assertTrue(shown("namer").contains("item.norretra.cannabis_seeds - Kush\n"), shown("namer"));
    }

    @Test
    void everyMachineScreenOpensFromItsBlockWithTheClientsCopyOfItsState() {
        // Each machine id maps to a text its screen must show after 16,000 FE has been pushed in:
        // the energy gauge, tank fill or status label. `Map.ofEntries` has no fixed order, so no
        // step may depend on which machine came before.
        Map<String, String> shows = Map.ofEntries(
                Map.entry("fertilizer_machine", "16,000 / 32,000 FE"), Map.entry("polinator", "16,000 / 50,000 FE"),
                Map.entry("inline_duct_fan", "16,000 / 32,000 FE"), Map.entry("ice_o_lator", "16,000 / 60,000 FE"),
                Map.entry("freeze_dryer", "16,000 / 60,000 FE"), Map.entry("biomass_shredder", "16,000 / 32,000 FE"),
                Map.entry("anaerobic_digester", "16,000 / 40,000 FE"), Map.entry("biogas_scrubber", "50%"),
                Map.entry("oligomerization_unit", "16,000 / 40,000 FE"), Map.entry("auto_trimmer", "16,000 / 32,000 FE"),
                Map.entry("distillation_column", "16,000 / 32,000 FE"), Map.entry("freezer", "16,000 / 32,000 FE"),
                Map.entry("plasma_static", "16,000 / 32,000 FE"), Map.entry("mister", "0 / 4,000 mB"),
                Map.entry("iron_tank", "0 / 12,000 mB"), Map.entry("screen_weaver", "?"),
                Map.entry("sift_table", "No filter"), Map.entry("hydraulic_press", "0%"), Map.entry("rosin_press", "0%"),
                Map.entry("vacuum_chamber", "vacuum_status.problem"),
                Map.entry("vacuum_culture_chamber", "vacuum_status.problem"),
                Map.entry("hash_brick_bag", "hash_brick_bag.unnamed"), Map.entry("drying_rack", "drying_rack"));
        BlockPos at = stand("all");
        ServerPlayer p = host.player("all");
        for (String id : shows.keySet()) {
            // Each machine gets its own spot 12 blocks further along z with a fresh floor, and the
            // player stands 1.5 blocks west of it.
            at = at.offset(0, 0, 12);
            p.teleportTo(level, at.getX() - 1.5, at.getY(), at.getZ() + 0.5, 0, 0);
            for (int x = -2; x <= 4; x++) {
                for (int z = -3; z <= 4; z++) {
                    level.setBlockAndUpdate(at.offset(x, -1, z), Blocks.STONE.defaultBlockState());
                }
            }
            place("all", "norretra:" + id, at);
            power(at, 16_000);
            // Ten ticks let the block entity sync the energy to the client before the screen is
            // opened.
            host.tick(10);
            p.getInventory().clearContent();
            Play.useOn(host, "all", at);
            AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) screen();
            assertNotNull(screen, id);
            // The client's screen must be built for the same menu type the server opened.
            assertEquals(p.containerMenu.getType(), screen.getMenu().getType(), id);
            String text = shown("all") + "\n" + String.join("\n", hovered());
            assertTrue(text.contains("block.norretra." + id) && text.contains(shows.get(id)), id + ": " + text);
            if (id.equals("drying_rack")) {
                load("all", new ItemStack(NorreTra.WET_BUBBLE_HASH.get()), 0);
                host.tick(30);
                // 30 ticks with one wet hash in slot 0 give progress 30, read from the client
                // screen's menu.
                assertEquals(30, ((DryingRackMenu) screen.getMenu()).getDryProgress(0), "the rack's bars follow its progress");
            }
            for (Slot slot : screen.getMenu().slots) {
                // A slot is 16 pixels wide, so its right edge must stay within the screen's width.
                assertTrue(slot.x + 16 <= screen.getXSize(), id + ": a slot past the screen's right edge");
            }
            if (id.equals("biogas_scrubber")) {
                // Inventory slot 9 is the first slot of the main inventory, which the render at
                // (24, 124) then hovers.
                p.getInventory().setItem(9, new ItemStack(NorreTra.ICE_CUBE.get()));
                host.tick(2);
                GuiGraphics g = new GuiGraphics(427, 240);
                screen.render(g, screen.getGuiLeft() + 24, screen.getGuiTop() + 124, 0);
                assertTrue(g.texts(GuiGraphics.Kind.TOOLTIP).contains("item.norretra.ice_cube"), g.texts(GuiGraphics.Kind.TOOLTIP).toString());
                assertTrue(shown("all").contains("Idle\nIdle"));
                // Button 1 switches the methane mode, so the two "Idle" lines no longer both show.
                Play.menuButton(host, "all", 1);
                assertFalse(shown("all").contains("Idle\nIdle"), "the methane dial shows the new mode");
            }
            Play.close(host, "all");
        }
    }

    @Test
    void clientRegistrationsAndThePinceLeftClick() {
        var menus = MenuScreens.registered().keySet();
        // Counts menu types in the mod's namespace that have a screen registered: 26.
        assertEquals(26, BuiltInRegistries.MENU.stream()
                .filter(type -> BuiltInRegistries.MENU.getKey(type).getNamespace().equals("norretra") && menus.contains(type))
                .count());
        assertTrue(Client.renderers.entityRenderers().get(NorreTra.BUYER.get())
                .create(new EntityRendererProvider.Context()) != null);
        long blockRenderers = Client.renderers.blockEntityRenderers().entrySet().stream()
                .filter(e -> BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(e.getKey()).getNamespace().equals("norretra"))
                .filter(e -> e.getValue().create(new BlockEntityRendererProvider.Context()) != null).count();
        // Counts block entity renderers of the mod whose factory builds a renderer: 21.
        assertEquals(21, blockRenderers);
        assertEquals(25, Client.additionalModels.models().stream().filter(m -> m.id().getNamespace().equals("norretra")).count());
        assertEquals(0xFF6FA83C, IClientFluidTypeExtensions.of(ModFluids.FERTILIZED_WATER_TYPE.get()).getTintColor());

        StrainData strain = new StrainData(StrainGenetics.PRIMARY_BLUE, 1.0f, "Blue");
        ItemStack seeds = ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_SEEDS.get()), strain);
        // The seed's tint is the strain colour with full alpha added (0xFF000000 OR the colour).
        assertEquals(0xFF000000 | strain.color(), Client.itemColors.colors().get(NorreTra.CANNABIS_SEEDS.get()).getColor(seeds, 0));
        assertEquals(5, Client.blockColors.colors().keySet().stream()
                .filter(b -> BuiltInRegistries.BLOCK.getKey(b).getNamespace().equals("norretra")).count());

        var container = host.loader.mod("norretra").container();
        Screen config = container.getExtensionPoint(IConfigScreenFactory.class).createScreen(container, null);
        Minecraft.getInstance().setScreen(config);
        GuiGraphics g = new GuiGraphics(427, 240);
        config.render(g, -1, -1, 0);
        assertTrue(g.shown().contains("norretra configuration\nnorretra-server.toml"), g.shown());
        Minecraft.getInstance().setScreen(null);

        stand("pince");
        host.player("pince").getInventory().clearContent();
        Play.give(host, "pince", "norretra:pince", 1);
        // The size is taken before the click, so only packets sent by this left-click are searched
        // for the server-bound hand combo payload.
        int sent = Network.SENT.size();
        Play.leftClickAir(host, "pince");
        assertTrue(Network.SENT.subList(sent, Network.SENT.size()).stream()
                .anyMatch(s -> s.toServer() && s.payload() instanceof HandComboActionPayload));
    }
}
