/*
 * Runs one server from a temporary folder that already holds a server config. It checks where
 * players arrive and respawn, that natural and spawner spawns of the clerk are refused while
 * command spawns pass, and that a miner is sent to a built job dimension. It also checks that the
 * admin machine command reads and fills the block an operator looks at. The config written before
 * start sets the coma length seen after respawn, and tests share the host with distinct player
 * names.
 */
package com.telrolio.civic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.norretra.NorreTra;
import com.telrolio.entity.ClerkEntity;
import com.telrolio.server.world.RpDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Play;
import standin.Server;

/** Arrival and respawn points, the spawn lock, the work dimensions and the machine debug commands. */
class ArrivalsWorldTest {
    static Server host;
    /**
     * JUnit fills this static field with one directory for the whole class; it must be static
     * because boot() is static and runs before any test.
     */
    @TempDir
    static Path run;

    @BeforeAll
    static void boot() throws IOException {
        // The server config an admin leaves in the world folder of the server's run folder: a 30-second coma.
        Path config = Files.createDirectories(run.resolve("world").resolve("serverconfig"));
        // The file must exist before Server.start reads the run folder; the 30 here comes back as
        // 600 ticks of blindness (30 s × 20 ticks) after respawn.
        Files.writeString(config.resolve("telrolio-server.toml"), "[hopital]\nduree_coma = 30\n");
        host = Server.start(false, run);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void firstLoginLandsAtTheCitySpawnAndRespawnAtTheHospitalWithComa() {
        ServerPlayer yan = host.join("yan");
        assertEquals(RpDimensions.CITY, yan.level().dimension());
        assertEquals(new Vec3(66.5, 61, 461.5), yan.position());
        // Moving to the home dimension before leaving lets the rejoin check tell a kept position
        // from a fresh arrival at the city spawn.
        host.run("yan", "canna home");
        host.leave("yan");
        yan = host.join("yan");
        assertEquals(RpDimensions.HOME, yan.level().dimension(), "a returning player stays where they left");

        host.respawn("yan", false);
        assertEquals(RpDimensions.CITY, yan.level().dimension());
        assertEquals(new Vec3(-30.5, 62, 531.5), yan.position());
        // 600 is the 30-second coma from the config times 20 ticks per second.
        assertEquals(600, yan.getEffect(MobEffects.BLINDNESS).getDuration());
        assertEquals("Vous reprenez connaissance a l'hopital...", yan.actionBarLines().getLast().getString());
    }

    @Test
    void naturalSpawnsAreRefusedAndDeliberateOnesPass() {
        ServerLevel city = host.level(RpDimensions.CITY);
        BlockPos at = new BlockPos(70, 61, 461);
        // The same position and entity type are tried three times and only the spawn type changes,
        // so the checks isolate the spawn lock; the box of that one block then holds exactly the
        // clerk summoned by command.
        assertFalse(host.summon(city, "telrolio:clerk", at, MobSpawnType.NATURAL));
        assertFalse(host.summon(city, "telrolio:clerk", at, MobSpawnType.SPAWNER));
        assertTrue(host.summon(city, "telrolio:clerk", at, MobSpawnType.COMMAND));
        assertEquals(1, city.getEntitiesOfClass(ClerkEntity.class, new net.minecraft.world.phys.AABB(at)).size());
    }

    @Test
    void minersReachTheirBuiltWorkDimension() {
        ServerPlayer zed = host.join("zed");
        // The refusal comes while zed has no job; once the admin sets mineur, the same command
        // teleports instead.
        assertEquals(List.of("§cYou need to select a job first! Use /canna job select"), host.run("zed", "canna work map"));
        host.run(null, "canna admin job zed mineur");
        host.run("zed", "canna work map");
        ResourceKey<net.minecraft.world.level.Level> mine = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.fromNamespaceAndPath("telrolio", "job_mine"));
        assertEquals(mine, zed.level().dimension());
        assertEquals(new Vec3(0.5, 65, 0.5), zed.position());
        ServerLevel level = host.level(mine);
        // The plank just under the arrival point (feet at y 65, plank at y 64) shows the
        // dimension's platform was built, not only loaded.
        assertEquals(Blocks.OAK_PLANKS, level.getBlockState(new BlockPos(0, 64, 0)).getBlock());
    }

    @Test
    void adminInspectsAndFillsTheLookedAtMachine() {
        ServerPlayer abe = host.join("abe");
        host.server.getPlayerList().op(abe.getUUID());
        ServerLevel city = host.level(RpDimensions.CITY);
        BlockPos machine = new BlockPos(100, 61, 100);
        // A pitch of -90 looks straight up, so no block is within the range of 10 and the command
        // answers with the aim hint; pitch 90 below then looks down at the machine.
        abe.teleportTo(city, 100.5, 64, 100.5, 0, -90);
        assertEquals(List.of("Visez un bloc (portee 10)."), host.run("abe", "canna admin machine"));
        abe.teleportTo(city, 100.5, 64, 100.5, 0, 90);
        // The stone under the machine position gives the polinator something to be placed on;
        // using it on that stone puts the machine at the position above, as the next check
        // confirms.
        city.setBlock(machine.below(), Blocks.STONE.defaultBlockState(), 3);
        Play.give(host, "abe", "norretra:polinator", 1);
        Play.useOn(host, "abe", machine.below());
        assertEquals(NorreTra.POLINATOR.get(), city.getBlockState(machine).getBlock());
        List<String> shown = host.run("abe", "canna admin machine");
        assertTrue(shown.get(0).endsWith("@ 100, 61, 100 ---"), shown.toString());
        assertTrue(shown.get(2).startsWith("FE        : 0 / "), shown.toString());
        assertTrue(shown.get(3).startsWith("Slot 0    : "), shown.toString());
        List<String> filled = host.run("abe", "canna admin machine fill");
        // The backreference \1 matches only when the number before the slash equals the one after,
        // so fill must bring the energy to exactly its capacity.
        assertTrue(filled.get(0).matches("FE -> (\\d+) / \\1"), filled.toString());
    }
}
