/*
 * Checks who may break, place and use blocks in the home world and the city. Players go home with
 * /canna home, and a stone under their feet is the target. breakAt teleports the actor onto that
 * block before Play.breakBlock; its result and the last action-bar line tell whether protection
 * refused. The tests cover trust and untrust by the owner, public ground between plots, operator
 * bypass, the city centre kept for operators and the police search right. The host and its
 * protection state are shared, so each test uses its own players.
 */
package com.telrolio.civic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.server.ServerServices;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.world.RpDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** Plots in the home world and who may break, place and use blocks there and in the city. */
class PlotsProtectionTest {
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** The player goes home and a stone block is set at their feet; returns its position. */
    static BlockPos homeWithBlock(String name) {
        host.run(name, "canna home");
        ServerPlayer player = host.player(name);
        // The block under the player's feet after /canna home lies on that player's plot, which
        // the owner-break check at the end of the first test relies on.
        BlockPos pos = player.blockPosition().below();
        player.serverLevel().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        return pos;
    }

    /** Brings {@code name} next to {@code pos} in the home world and tries to break it. */
    static boolean breakAt(String name, BlockPos pos) {
        ServerPlayer player = host.player(name);
        // Standing centred one block above the target keeps it in reach for the break.
        player.teleportTo(host.level(RpDimensions.HOME), pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0, 0);
        return Play.breakBlock(host, name, pos);
    }

    static String lastBar(String name) {
        return host.player(name).actionBarLines().getLast().getString();
    }

    @Test
    void ownerTrustsAMemberAndStrangersAreRefused() {
        host.join("ivy");
        host.join("jack");
        BlockPos ivys = homeWithBlock("ivy");
        ServerPlayer ivy = host.player("ivy");
        assertEquals(RpDimensions.HOME, ivy.level().dimension());
        // At y -59 the player stands on the stone that homeWithBlock set at y -60.
        assertEquals(-59, ivy.blockPosition().getY());
        List<String> plot = host.run("ivy", "canna plot");
        assertTrue(plot.contains("Invites : (aucun)"), plot.toString());

        assertFalse(breakAt("jack", ivys));
        assertEquals("Impossible de casser ce bloc. Cette parcelle ne vous appartient pas.", lastBar("jack"));
        host.run("ivy", "canna plot trust jack");
        assertTrue(breakAt("jack", ivys));
        // The trusted break removed the stone, so it is put back before untrust is tested.
        host.player("ivy").serverLevel().setBlock(ivys, Blocks.STONE.defaultBlockState(), 3);
        assertEquals(List.of("jack ne peut plus construire chez vous."), host.run("ivy", "canna plot untrust jack"));
        assertFalse(breakAt("jack", ivys));

        Play.give(host, "jack", "minecraft:stone", 1);
        // Placing against ivy's block fails and the space above stays air, so use is blocked as
        // well as breaking.
        assertFalse(Play.useOn(host, "jack", ivys).consumesAction());
        assertEquals(Blocks.AIR, host.level(RpDimensions.HOME).getBlockState(ivys.above()).getBlock());
        assertEquals("Impossible de utiliser ce bloc. Cette parcelle ne vous appartient pas.", lastBar("jack"));

        // (40, -60, 16) lies between plots: public ground where even ivy is refused.
        BlockPos gap = new BlockPos(40, -60, 16);
        host.level(RpDimensions.HOME).setBlock(gap, Blocks.STONE.defaultBlockState(), 3);
        assertFalse(breakAt("ivy", gap));
        assertEquals("Impossible de casser ce bloc. Terrain public.", lastBar("ivy"));
        assertTrue(breakAt("ivy", homeWithBlock("ivy")), "owner breaks on own plot");
    }

    @Test
    void operatorsBypassUnlessSuspendedAndCityIsForOperators() {
        host.join("kim");
        host.join("leo");
        host.server.getPlayerList().op(host.player("leo").getUUID());
        BlockPos kims = homeWithBlock("kim");
        // leo is an operator, yet with bypass off he is refused like other players; bypass on lets
        // him break kim's block, and that setting stays on for the city check below.
        host.run("leo", "canna admin bypass off");
        assertFalse(breakAt("leo", kims));
        host.run("leo", "canna admin bypass on");
        assertTrue(breakAt("leo", kims));

        ServerLevel city = host.level(RpDimensions.CITY);
        BlockPos street = new BlockPos(70, 60, 461);
        city.setBlock(street, Blocks.STONE.defaultBlockState(), 3);
        host.player("kim").teleportTo(city, 70.5, 61, 461.5, 0, 0);
        // In the city centre kim, who is not an operator, is refused with the public-space
        // message, while leo can break the same block.
        assertFalse(Play.breakBlock(host, "kim", street));
        assertEquals("Impossible de casser ce bloc. Le centre-ville est un espace public.", lastBar("kim"));
        host.player("leo").teleportTo(city, 70.5, 61, 461.5, 0, 0);
        assertTrue(Play.breakBlock(host, "leo", street));

        List<String> claimed = host.run(null, "canna admin claimfor nobody");
        // claimfor assigns a plot to a name that has not joined; the reply gives the plot number
        // and its centre, whose coordinates may be negative.
        assertTrue(claimed.get(0).matches("Parcelle \\d+ -> nobody \\(centre -?\\d+ -?\\d+\\)"), claimed.toString());
        assertTrue(host.run(null, "canna admin plots").get(0).startsWith("Parcelles attribuees : "));
    }

    @Test
    void onDutyPoliceWithSearchRightEntersAPlotAndEarnsXpOnce() {
        host.join("max");
        host.join("ned");
        BlockPos maxs = homeWithBlock("max");
        host.run(null, "canna admin job ned police");
        host.run(null, "canna admin job ned xp 500");
        // Being police is not enough: off duty, ned is refused like any citizen.
        assertFalse(breakAt("ned", maxs), "off duty: an ordinary citizen");
        host.run("ned", "canna duty on");
        assertTrue(breakAt("ned", maxs));
        host.level(RpDimensions.HOME).setBlock(maxs, Blocks.STONE.defaultBlockState(), 3);
        // The stone is reset and broken twice on the same plot; XP going from 500 to 525 shows the
        // search paid 25 only once, and one open search is recorded.
        assertTrue(breakAt("ned", maxs));
        assertEquals(525, ModAttachments.profileOf(host.player("ned")).xpInCurrentJob());
        assertEquals(1, ServerServices.get().protection().searchAudit().openSearchCount());
    }
}
