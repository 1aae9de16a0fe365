/*
 * Drives travel on one shared server: the travel card and its ticket menu, the city's ticket
 * machine, turnstile and departure board, and job dimensions whose broken blocks come back on a
 * timer. Players act through the Play helpers. Commands run through host.run, which returns the
 * reply lines. Action-bar text is read back after each step. A ticket menu button index picks an
 * entry of the menu's offered destination list.
 */
package com.telrolio.travel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.TelroLio;
import com.telrolio.menu.CityMapMenu;
import com.telrolio.menu.TicketMenu;
import com.telrolio.server.Travel;
import com.telrolio.server.world.CityStation;
import com.telrolio.server.world.RpDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** Travel: the card, the ticket machine, turnstile and departure board, the metro map, job dimensions and respawn. */
class TravelTest {
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    static ResourceKey<Level> dim(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("telrolio", path));
    }

    static String lastBar(ServerPlayer player) {
        // Text of the latest action-bar message; a translatable message reads back as its key
        // here, as card_in_city shows.
        return player.actionBarLines().getLast().getString();
    }

    static void put(ServerLevel level, BlockPos pos, Block block) {
        // Block.UPDATE_ALL notifies neighbours and clients; it is the same flag value as the
        // literal 3 used in the other tests.
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Test
    void theTravelCardTakesAPlayerHomeToTheCityAndToWork() {
        ServerPlayer ida = host.join("ida");
        assertEquals(List.of("Carte de transport remise."), host.run("ida", "canna ticket"));
        // The ticket command hands out a single card; a second call is refused.
        assertEquals(List.of("Vous en avez deja une."), host.run("ida", "canna ticket"));
        int card = ida.getInventory().findSlotMatchingItem(new ItemStack(TelroLio.TRAVEL_CARD.get()));
        // Selecting the card's slot makes it the main-hand item for the use that follows.
        ida.getInventory().selected = card;
        Play.use(host, "ida", InteractionHand.MAIN_HAND);
        assertEquals("message.telrolio.card_in_city", lastBar(ida));

        host.run("ida", "canna home");
        assertEquals(RpDimensions.HOME, ida.level().dimension());
        host.run(null, "canna admin job ida mineur");
        // At home with a job, the card opens a TicketMenu offering CITY then WORK. Button 1
        // therefore picks WORK, and a mineur lands at (0, 65, 0) in job_mine.
        Play.use(host, "ida", InteractionHand.MAIN_HAND);
        TicketMenu menu = assertInstanceOf(TicketMenu.class, ida.containerMenu);
        assertEquals(List.of(Travel.Destination.CITY, Travel.Destination.WORK), menu.offered());
        Play.menuButton(host, "ida", 1);
        assertEquals(dim("job_mine"), ida.level().dimension());
        assertEquals(new BlockPos(0, 65, 0), ida.blockPosition());
        Play.use(host, "ida", InteractionHand.MAIN_HAND);
        // From the mine, button 1 leads to CITY_SPAWN, so there CITY is the second offered
        // destination.
        Play.menuButton(host, "ida", 1);
        assertEquals(RpDimensions.CITY, ida.level().dimension());
        assertEquals(RpDimensions.CITY_SPAWN, ida.blockPosition());
    }

    @Test
    void theTicketMachineTurnstileAndDepartureBoardMakeATrip() {
        ServerPlayer ola = host.join("ola");
        ServerLevel city = ola.serverLevel();
        BlockPos at = ola.blockPosition();
        BlockPos machine = at.east(2);
        BlockPos gate = at.north(2);
        BlockPos board = at.south(2);
        put(city, machine, TelroLio.TICKET_MACHINE.get());
        put(city, board, TelroLio.STATION_DEPARTURE.get());
        // The turnstile is two blocks tall: its upper half is set with HALF = UPPER, then the
        // lower half is placed at gate.
        city.setBlock(gate.above(), TelroLio.TURNSTILE.get().defaultBlockState().setValue(
                com.telrolio.block.TwoTallBlock.HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER), 3);
        put(city, gate, TelroLio.TURNSTILE.get());

        // The gate refuses a player without a card, then one who has a card but no chosen
        // destination.
        Play.useOn(host, "ola", gate);
        assertEquals("Titre de transport exige.", lastBar(ola));
        host.run("ola", "canna ticket");
        Play.useOn(host, "ola", gate);
        assertEquals("Choisissez une destination a la borne.", lastBar(ola));

        Play.useOn(host, "ola", board);
        CityMapMenu map = assertInstanceOf(CityMapMenu.class, ola.containerMenu);
        // The map menu's button is a CityStation ordinal and teleports to that station's platform.
        // ola is then put back at the centre of the starting block so the machine and gate are in
        // reach again.
        Play.menuButton(host, "ola", CityStation.SEASIDE.ordinal());
        assertEquals(CityStation.SEASIDE.platform(), ola.blockPosition());
        ola.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);

        Play.useOn(host, "ola", machine);
        TicketMenu menu = assertInstanceOf(TicketMenu.class, ola.containerMenu);
        // From the city machine the only offer is HOME. Choosing it is stored for the player and
        // read back through Travel.chosen.
        assertEquals(List.of(Travel.Destination.HOME), menu.offered());
        Play.menuButton(host, "ola", 0);
        assertEquals(Travel.Destination.HOME, Travel.chosen(ola).orElseThrow());
        // Using the upper half opens the turnstile, which shows as OPEN on the lower block.
        Play.useOn(host, "ola", gate.above());
        assertEquals("Passage autorise.", lastBar(ola));
        assertTrue(city.getBlockState(gate).getValue(com.telrolio.block.TurnstileBlock.OPEN));
        // With the gate passed, the board carries ola home and clears the stored choice, so a new
        // trip needs a new choice.
        Play.useOn(host, "ola", board);
        assertEquals(RpDimensions.HOME, ola.level().dimension());
        assertTrue(Travel.chosen(ola).isEmpty());
        assertEquals("Parcelle", lastBar(ola).substring(0, 8));
    }

    @Test
    void jobDimensionsAreLaidOutAndTheirBlocksComeBack() {
        ServerPlayer tom = host.join("tom");
        // Without a job, the work map command answers that a job must be selected first.
        assertTrue(host.run("tom", "canna work map").getFirst().contains("select a job first"));
        host.run(null, "canna admin job tom bucheron");
        // A bucheron is sent to job_forest, laid out with oak planks at (0, 64, 0) and a log at
        // (-5, 65, 0).
        host.run("tom", "canna work map");
        ServerLevel forest = host.level(dim("job_forest"));
        assertEquals(forest, tom.level());
        assertTrue(forest.getBlockState(new BlockPos(0, 64, 0)).is(Blocks.OAK_PLANKS));
        BlockPos log = new BlockPos(-5, 65, 0);
        assertTrue(forest.getBlockState(log).is(Blocks.OAK_LOG));
        assertTrue(Play.breakBlock(host, "tom", log));
        // A broken log stays air for 399 ticks and is back on the 400th.
        host.tick(399);
        assertTrue(forest.getBlockState(log).isAir());
        host.tick(1);
        assertTrue(forest.getBlockState(log).is(Blocks.OAK_LOG));

        ServerLevel mine = host.level(dim("job_mine"));
        // host.level reads the mine and mason levels without tom entering them.
        assertTrue(mine.getBlockState(new BlockPos(1, 65, 0)).is(Blocks.DIAMOND_ORE));
        ServerLevel mason = host.level(dim("job_mason"));
        assertTrue(mason.getBlockState(new BlockPos(0, 65, 0)).is(Blocks.SAND));
        host.run(null, "canna admin job tom mason");
        host.run("tom", "canna work map");
        assertTrue(Play.breakBlock(host, "tom", new BlockPos(0, 65, 0)));
        // Sand broken at the mason site is back within 500 ticks; the exact delay is not pinned
        // here.
        host.tick(500);
        assertTrue(mason.getBlockState(new BlockPos(0, 65, 0)).is(Blocks.SAND));
    }
}
