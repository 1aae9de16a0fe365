/*
 * Police trade tests on one server started without a client; each test joins its own players under
 * new names. cop() assigns the police job and then puts the player on duty through admin commands.
 * Actions go through Play interactions, payload sends and command runs whose output lines are
 * returned. Results are read from Restraint, Prison, open menus, the action bar and chat. The
 * roster test restores recruitment to open and removes the name it added.
 */
package com.telrolio.police;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.TelroLio;
import com.telrolio.entity.TaserDart;
import com.telrolio.menu.SearchMenu;
import com.telrolio.network.OpenSentencePayload;
import com.telrolio.network.SentencePayload;
import com.telrolio.server.ServerServices;
import com.telrolio.server.police.Prison;
import com.telrolio.server.police.Restraint;
import com.telrolio.server.world.RpDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Network;
import standin.Play;
import standin.Server;

/** Police jobs: restraints, search, sentencing and prison, the roster, the radio, weapon trace, turnstile lock. */
class PoliceTest {
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** A player made police by an admin and put on duty (the kit is issued). */
    static ServerPlayer cop(String name) {
        ServerPlayer cop = host.join(name);
        // The job is set before duty, since duty is taken as police.
        host.run(null, "canna admin job " + name + " police");
        host.run(name, "canna duty on");
        return cop;
    }

    static void hold(ServerPlayer player, Item item) {
        // Serflex comes as a stack of 6 so a test can see one being used; other items come singly.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, item == TelroLio.SERFLEX.get() ? 6 : 1));
    }

    static String lastBar(ServerPlayer player) {
        // getLast throws when the player has had no action-bar message.
        return player.actionBarLines().getLast().getString();
    }

    @Test
    void handcuffsSerflexAndTaserRestrainASuspect() {
        ServerPlayer cop = cop("rex");
        ServerPlayer bob = host.join("bob");
        hold(cop, TelroLio.HANDCUFFS.get());
        Play.interact(host, "rex", bob, InteractionHand.MAIN_HAND);
        assertTrue(Restraint.isCuffed(bob));
        // A cuffed player cannot break blocks, and the refusal appears on his action bar.
        Play.breakBlock(host, "bob", bob.blockPosition().below());
        assertEquals("Vous avez les mains liees.", lastBar(bob));
        // Using handcuffs again on a cuffed suspect frees him.
        Play.interact(host, "rex", bob, InteractionHand.MAIN_HAND);
        assertFalse(Restraint.isCuffed(bob));

        hold(cop, TelroLio.SERFLEX.get());
        Play.interact(host, "rex", bob, InteractionHand.MAIN_HAND);
        assertTrue(Restraint.isPinned(bob));
        // Pinning uses one serflex: 6 becomes 5.
        assertEquals(5, cop.getMainHandItem().getCount());
        host.run(null, "canna admin free bob");
        assertFalse(Restraint.isPinned(bob));

        hold(cop, TelroLio.TASER.get());
        // Bob stands three blocks along +z; yaw 0 faces +z and pitch 0 is level, so the dart flies
        // straight at him.
        bob.teleportTo(200.5, 61, 203.5);
        cop.teleportTo(200.5, 61, 200.5);
        cop.setYRot(0);
        cop.setXRot(0);
        Play.use(host, "rex", InteractionHand.MAIN_HAND);
        assertTrue(cop.getCooldowns().isOnCooldown(TelroLio.TASER.get()));
        // Within 5 ticks the dart hits, pins Bob and is removed from the level.
        host.tick(5);
        assertTrue(Restraint.isPinned(bob));
        assertTrue(cop.serverLevel().getAllEntities().stream().noneMatch(e -> e instanceof TaserDart));
    }

    @Test
    void restraintsAreRefusedToAnyoneButOnDutyPolice() {
        ServerPlayer ann = host.join("ann");
        ServerPlayer sam = host.join("sam");
        hold(ann, TelroLio.HANDCUFFS.get());
        Play.interact(host, "ann", sam, InteractionHand.MAIN_HAND);
        // A civilian is refused outright, and a police officer off duty gets a different message.
        assertEquals("Reserve a la police.", lastBar(ann));
        host.run(null, "canna admin job ann police");
        hold(ann, TelroLio.SERFLEX.get());
        Play.interact(host, "ann", sam, InteractionHand.MAIN_HAND);
        assertEquals("Prenez votre service d'abord.", lastBar(ann));
        // The refused serflex is not used up.
        assertEquals(6, ann.getMainHandItem().getCount());
        assertFalse(Restraint.isCuffed(sam) || Restraint.isPinned(sam));
        // Sam is not an operator, so the admin command is unknown to him.
        assertTrue(host.run("sam", "canna admin cuff ann").getFirst().startsWith("Unknown or incomplete command"));
        assertEquals(List.of("sam est immobilise 30 s."), host.run(null, "canna admin pin sam 30"));
        assertEquals(List.of("ann est menotte."), host.run(null, "canna admin cuff ann"));
        assertTrue(Restraint.isPinned(sam) && Restraint.isCuffed(ann));
    }

    @Test
    void theRadioOnAPlayerSearchesAndAdminsSearchToo() {
        ServerPlayer cop = cop("vic");
        ServerPlayer suspect = host.join("zed");
        // The three diamonds sit in inventory slot 9, yet they appear in search menu slot 0.
        suspect.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 3));
        hold(cop, TelroLio.POLICE_RADIO.get());
        Play.interact(host, "vic", suspect, InteractionHand.MAIN_HAND);
        SearchMenu menu = assertInstanceOf(SearchMenu.class, cop.containerMenu);
        assertEquals("zed", menu.name());
        assertEquals(3, menu.getSlot(0).getItem().getCount());
        // The search shows items but lets the officer take none.
        assertFalse(menu.getSlot(0).mayPickup(cop));
        assertEquals("La police vous fouille.", lastBar(suspect));

        ServerPlayer admin = host.join("judge");
        host.server.getPlayerList().op(admin.getUUID());
        host.run("judge", "canna admin search zed");
        assertInstanceOf(SearchMenu.class, admin.containerMenu);
    }

    @Test
    void aSentenceJailsTheConvictWhoServesOnlineAndIsReleased() {
        ServerPlayer cop = cop("kim");
        ServerPlayer lou = host.join("lou");
        // Sneaking while using the radio sends the sentence-screen payload to the officer instead
        // of opening a search.
        cop.setShiftKeyDown(true);
        hold(cop, TelroLio.POLICE_RADIO.get());
        Play.interact(host, "kim", lou, InteractionHand.MAIN_HAND);
        cop.setShiftKeyDown(false);
        assertTrue(Network.SENT.stream().anyMatch(s -> s.payload() instanceof OpenSentencePayload open
                && open.suspect().equals(lou.getUUID())));
        // The offence travels as an ordinal; REFUS gives 120 seconds and moves Lou into the cell.
        Play.send(host, "kim", new SentencePayload(lou.getUUID(), Prison.Offence.REFUS.ordinal()));
        assertEquals("lou est ecroue.", lastBar(cop));
        assertEquals(120, Prison.secondsLeft(lou));
        assertEquals(RpDimensions.PRISON_CELL, lou.blockPosition());

        // Leaving the cell is undone, and 20 ticks count one second: 120 becomes 119.
        lou.teleportTo(0, 66, 0);
        host.tick(20);
        assertEquals(RpDimensions.PRISON_CELL, lou.blockPosition());
        assertEquals(119, Prison.secondsLeft(lou));
        // Serving the remaining 119 × 20 ticks brings the sentence to 0 and moves Lou to the exit.
        host.tick(119 * 20);
        assertEquals(0, Prison.secondsLeft(lou));
        assertEquals(RpDimensions.PRISON_EXIT, lou.blockPosition());
        assertEquals("Vous avez purge votre peine.", lou.chatLines().getLast().getString());

        host.run(null, "canna admin sentence lou meurtre");
        // Meurtre gives 1200 seconds, and an admin release sets it back to 0.
        assertEquals(1200, Prison.secondsLeft(lou));
        host.run(null, "canna admin prison liberer lou");
        assertEquals(0, Prison.secondsLeft(lou));
        assertEquals(List.of("Chef d'accusation inconnu : gifle"), host.run(null, "canna admin sentence lou gifle"));
    }

    @Test
    void theRosterGatesRecruitment() {
        ServerPlayer ned = host.join("ned");
        // Closing recruitment means only listed players may join the police; adding a name twice
        // is reported.
        assertEquals(List.of("La police ne recrute plus que sur liste."), host.run(null, "canna admin police open false"));
        assertEquals(List.of("ned peut devenir policier."), host.run(null, "canna admin police add ned"));
        assertEquals(List.of("ned est deja sur la liste."), host.run(null, "canna admin police add ned"));
        assertEquals(List.of("Recrutement sur liste :", "  ned"), host.run(null, "canna admin police list"));
        assertTrue(ServerServices.get().police().mayJoin(ned.getUUID()));
        // Recruitment is set back to open and the list emptied.
        host.run(null, "canna admin police remove ned");
        host.run(null, "canna admin police open true");
    }

    @Test
    void theRadioReachesOnDutyPoliceAndLocksATurnstile() {
        ServerPlayer cop = cop("ada");
        ServerPlayer mate = cop("eve");
        ServerPlayer civ = host.join("max");
        // The civilian's chat count is taken first, to prove the radio reached him with nothing.
        int civLines = civ.chatLines().size();
        host.run("ada", "canna radio suspect en fuite");
        assertEquals("[RADIO] ada : suspect en fuite", mate.chatLines().getLast().getString());
        assertEquals(civLines, civ.chatLines().size());
        assertEquals(List.of("Reserve a la police."), host.run("max", "canna radio bonjour"));

        hold(cop, Items.IRON_SWORD);
        // A sword that never passed through a shop is reported as unregistered; bread cannot be
        // traced at all.
        assertEquals(List.of("--- item.minecraft.iron_sword ---",
                "Arme non enregistree - elle n'est pas passee par une boutique."), host.run("ada", "canna arme"));
        hold(cop, Items.BREAD);
        assertEquals("Cet objet ne se trace pas.", host.run("ada", "canna arme").getLast());
        assertEquals(List.of("Reserve a la police."), host.run("max", "canna arme"));

        BlockPos gate = cop.blockPosition().east();
        // Stone goes under the gate cell so the turnstile item can be placed on it.
        cop.serverLevel().setBlock(gate.below(), Blocks.STONE.defaultBlockState(), 3);
        // Max is made an operator so he can place the turnstile in the city.
        host.server.getPlayerList().op(civ.getUUID());
        civ.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TelroLio.TURNSTILE_ID_ITEM.get()));
        Play.useOn(host, "max", gate.below());
        assertTrue(cop.serverLevel().getBlockState(gate).is(TelroLio.TURNSTILE_ID.get()));
        hold(cop, TelroLio.POLICE_RADIO.get());
        Play.useOn(host, "ada", gate.above());
        // Without sneaking, the gate handles the use itself and asks for an ID card.
        assertEquals("Carte d'identite exigee.", lastBar(cop)); // the gate's own use comes first
        Play.useOn(host, "ada", gate.above(), Direction.UP, InteractionHand.MAIN_HAND, true); // sneaking: the radio
        assertEquals("Tourniquet condamne.", lastBar(cop));
        hold(civ, TelroLio.POLICE_RADIO.get());
        // A civilian holding the radio cannot lock the gate.
        Play.useOn(host, "max", gate, Direction.UP, InteractionHand.MAIN_HAND, true);
        assertEquals("Reserve a la police.", lastBar(civ));
        civ.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Play.useOn(host, "max", gate);
        assertEquals("Tourniquet condamne par la police.", lastBar(civ));
        // A second sneaking use by the officer unlocks the gate.
        Play.useOn(host, "ada", gate, Direction.UP, InteractionHand.MAIN_HAND, true);
        assertEquals("Tourniquet remis en service.", lastBar(cop));
        Play.useOn(host, "max", gate);
        assertEquals("Carte d'identite exigee.", lastBar(civ));
        // With the card from "canna id", Max is let through.
        host.run("max", "canna id");
        Play.useOn(host, "max", gate);
        assertEquals("Passage autorise.", lastBar(civ));
    }
}
