/*
 * Sets up hand cranks and turntables in a world at work time and checks which work spot each
 * nitwit claims, how it works there and when it lets go. Spots are read from the WORK_SPOT memory,
 * work from the WORK activity and dizziness from the DIZZY memory. Crank progress comes from the
 * turns, syncs and backwardsTurns fields of the crank's block entity. Separate tests cover config
 * switches, shared spots, losing a spot, backed-off rescans and skipping unreachable spots.
 */
package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortatix.nitwitscrankit.ai.WorkSpot;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.kinetics.turntable.TurntableBlockEntity;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Nitwits crank hand cranks and ride turntables (getting dizzy), with the rules they rest on. */
class WorkSpotTest {
    @TempDir
    Path dir;

    /** A world at the start of work time. */
    private TestWorld work(String name, String... settings) {
        // Each name gives its own directory, and so its own config file and save.
        TestWorld world = TestWorld.start(dir.resolve(name), settings);
        world.level.setDayTime(2000);
        return world;
    }

    private static HandCrankBlockEntity crank(TestWorld world, BlockPos pos) {
        world.place(pos, AllBlocks.HAND_CRANK.get());
        return (HandCrankBlockEntity) world.level.getBlockEntity(pos);
    }

    private static TurntableBlockEntity turntable(TestWorld world, BlockPos pos) {
        world.place(pos, AllBlocks.TURNTABLE.get());
        TurntableBlockEntity turntable = (TurntableBlockEntity) world.level.getBlockEntity(pos);
        // Speed 16 makes it turn from the start; tests set it to 0 to end a ride.
        turntable.setSpeed(16);
        return turntable;
    }

    private static BlockPos spot(Villager villager) {
        // null when the nitwit holds no spot.
        return villager.getBrain().getMemory(NitwitsCrankIt.WORK_SPOT.get()).map(WorkSpot::pos).orElse(null);
    }

    private static boolean working(Villager villager) {
        return villager.getBrain().isActive(Activity.WORK);
    }

    private static boolean dizzy(Villager villager) {
        return villager.getBrain().hasMemoryValue(NitwitsCrankIt.DIZZY.get());
    }

    /** A nitwit at 0, 0, given time for its first scan. */
    private static Villager newcomer(TestWorld world) {
        Villager nitwit = world.nitwit(0, 0);
        world.run(100);
        return nitwit;
    }

    @Test
    void nitwitCranksTheCrankNearby() {
        TestWorld world = work("w");
        BlockPos pos = new BlockPos(6, 64, 0);
        HandCrankBlockEntity crank = crank(world, pos);
        Villager nitwit = world.nitwit(0, 0);
        ServerPlayer near = world.player(0, 10, "crank");
        // Waits until the crank has turned at least once.
        world.until(3000, () -> crank.turns > 0);
        assertEquals(pos, spot(nitwit));
        assertTrue(working(nitwit));
        // 6.25 is 2.5 squared, so the nitwit cranks from within 2.5 blocks of the crank's centre.
        assertTrue(nitwit.distanceToSqr(Vec3.atCenterOf(pos)) <= 6.25);
        assertTrue(near.getAdvancements().isDone("crank"));

        // Once per spot: a player who comes later is not told again.
        ServerPlayer late = world.player(2, 2, "crank");
        // The counters are read after the first turn so the next 100 ticks can be measured on
        // their own.
        int turns = crank.turns, syncs = crank.syncs;
        world.run(100);
        // 20 turns and 10 syncs in 100 ticks: one turn every 5 ticks and one sync every 10.
        assertEquals(turns + 20, crank.turns);
        assertEquals(syncs + 10, crank.syncs);
        assertEquals(0, crank.backwardsTurns);
        // The unhappy counter shows the head shake; configSwitches turns it off and expects 0.
        assertTrue(nitwit.getUnhappyCounter() > 0);
        assertFalse(late.getAdvancements().isDone("crank"));
    }

    @Test
    void nitwitRidesTheTurntableAndGetsDizzy() {
        TestWorld world = work("w");
        BlockPos pos = new BlockPos(4, 64, 0);
        TurntableBlockEntity turntable = turntable(world, pos);
        Villager nitwit = world.nitwit(0, 0);
        ServerPlayer player = world.player(0, 5, "dizzy");
        // On top means working, holding a spot and standing in the block above the turntable.
        BooleanSupplier onTop = () -> working(nitwit) && spot(nitwit) != null && nitwit.blockPosition().equals(pos.above());

        // A short ride ends with no dizziness.
        world.until(3000, onTop);
        // A 100-tick ride, after which the turntable stops and the nitwit drops its spot without
        // getting dizzy.
        world.run(100);
        turntable.setSpeed(0);
        world.until(3000, () -> spot(nitwit) == null);
        assertFalse(dizzy(nitwit));

        turntable.setSpeed(16);
        world.until(3000, onTop);
        // A 210-tick ride, this time followed by dizziness once the turntable stops.
        world.run(210);
        turntable.setSpeed(0);
        world.until(3000, () -> dizzy(nitwit));
        assertTrue(player.getAdvancements().isDone("dizzy"));
        // ticks counts from the first dizzy tick until the nitwit no longer has a walk target.
        int ticks = world.until(3000, () -> !nitwit.getBrain().hasMemoryValue(MemoryModuleType.WALK_TARGET));
        // Standing on the turntable puts the nitwit at y 65, so below 65 means it has stepped down
        // onto the floor.
        assertTrue(nitwit.getY() < 65, "stepped off");

        // Wobble turns its head and pushes it about.
        Vec3 at = nitwit.position();
        float head = nitwit.getYHeadRot();
        world.run(10);
        assertTrue(nitwit.distanceToSqr(at) > 0);
        assertNotEquals(head, nitwit.getYHeadRot());
        // The total adds the walk-off time, the 10 wobble ticks and the time until DIZZY clears.
        ticks += 10 + world.until(3000, () -> !dizzy(nitwit));
        assertTrue(ticks >= 60 && ticks < 120, "dizzy for " + ticks);
    }

    @Test
    void nitwitStepsOntoATurntableSetInTheFloor() {
        TestWorld world = work("w");
        // The turntable replaces a floor block at y 63, so its top is level with the floor and the
        // nitwit stands on it at y 64.
        BlockPos pos = new BlockPos(4, 63, 0);
        turntable(world, pos);
        Villager nitwit = world.nitwit(0, 0);
        world.until(1500, () -> nitwit.blockPosition().equals(pos.above()));
        assertEquals(pos, spot(nitwit));
    }

    @Test
    void freeCrankThenTurntableThenSharedCrank() {
        TestWorld world = work("w");
        // Seen from the origin where newcomers spawn, a lies 3 blocks away, b 6 and t 4.
        BlockPos a = new BlockPos(-3, 64, 0), b = new BlockPos(0, 64, -6), t = new BlockPos(0, 64, 4);
        crank(world, a);
        // Only a exists when the first nitwit scans, so it takes a.
        Villager first = newcomer(world);
        crank(world, b);
        turntable(world, t);
        // Each newcomer has the nearer turntable and shared crank a to choose from.
        Villager second = newcomer(world), third = newcomer(world), fourth = newcomer(world);
        // second takes b, third the turntable, and fourth shares a with first.
        assertEquals(List.of(a, b, t, a), Stream.of(first, second, third, fourth).map(WorkSpotTest::spot).toList());

        // Crank b goes mid-work: its nitwit drops it and takes the last share of a; a fifth finds nothing.
        world.place(b, Blocks.AIR);
        // Two ticks after b is removed, the second nitwit has already let go of it.
        world.run(2);
        assertNotEquals(b, spot(second));
        // Within 100 ticks it joins a, which then holds three nitwits.
        world.run(100);
        assertEquals(a, spot(second));
        Villager fifth = newcomer(world);
        world.run(100);
        // With a held by three nitwits and the turntable by one, the fifth nitwit gets no spot and
        // does not enter WORK.
        assertNull(spot(fifth));
        assertFalse(working(fifth));
        // The three crank workers all have a raised unhappy counter; the turntable rider is not
        // checked.
        for (Villager cranking : List.of(first, second, fourth)) assertTrue(cranking.getUnhappyCounter() > 0);
    }

    @Test
    void configSwitches() {
        TestWorld world = work("a", "handCranks.headShake = false", "handCranks.wrongWayChance = 1", "turntables.dizzy = false");
        BlockPos t = new BlockPos(-3, 64, 0);
        HandCrankBlockEntity crank = crank(world, new BlockPos(3, 64, 0));
        turntable(world, t);
        List<Villager> nitwits = List.of(world.nitwit(0, 1), world.nitwit(0, -1));
        ServerPlayer player = world.player(0, 5, "dizzy");
        // Waits until the crank has turned and one of the two nitwits stands on the turntable.
        world.until(3000, () -> crank.turns > 0 && nitwits.stream().anyMatch(n -> n.blockPosition().equals(t.above())));
        world.run(200);
        // wrongWayChance 1 makes every turn a backwards turn.
        assertEquals(crank.turns, crank.backwardsTurns);
        for (Villager nitwit : nitwits) assertEquals(0, nitwit.getUnhappyCounter());
        // Work time ends: spots are dropped and WORK is left, with no dizziness.
        world.level.setDayTime(9000);
        world.run(120);
        for (Villager nitwit : nitwits) {
            assertNull(spot(nitwit));
            assertFalse(working(nitwit));
        }
        // The rider left the turntable without the dizzy advancement, since turntables.dizzy is
        // off.
        assertFalse(player.getAdvancements().isDone("dizzy"));

        // Hand cranks off: a nitwit at work on one leaves it untouched, and WORK.
        world = work("b", "handCranks.enabled = false");
        BlockPos c = new BlockPos(2, 64, 0);
        HandCrankBlockEntity off = crank(world, c);
        Villager nitwit = world.nitwit(0, 0);
        // The spot is put into memory and WORK is forced by hand, skipping the scan, to see what
        // the switched-off crank does to a nitwit already there.
        nitwit.getBrain().setMemory(NitwitsCrankIt.WORK_SPOT.get(), new WorkSpot(c, WorkSpot.Kind.HAND_CRANK, 0));
        nitwit.getBrain().setActiveActivityIfPossible(Activity.WORK);
        world.run(100);
        assertEquals(0, off.turns);
        assertNull(spot(nitwit));
        assertFalse(working(nitwit));

        world = work("c", "turntables.enabled = false");
        turntable(world, c);
        // With turntables switched off, the only spot nearby is ignored.
        assertNull(spot(newcomer(world)));
    }

    @Test
    void rescansBackOff() {
        TestWorld world = work("w");
        Villager nitwit = world.nitwit(0, 0);
        // Failed scans at s < 100, then 200, 400, 800 and 800 apart: s + 1400 < 1500 < s + 2200.
        world.run(1500);
        // The crank appears at tick 1500, after the scan at s + 1400 has found nothing.
        crank(world, new BlockPos(3, 64, 0));
        world.run(700);
        // There is no spot after 700 more ticks, but there is one within the next 100, because the
        // next scan at s + 2200 falls in that window.
        assertNull(spot(nitwit));
        world.run(100);
        assertTrue(spot(nitwit) != null);
    }

    @Test
    void unreachableCrankIsSkippedForAWhile() {
        TestWorld world = work("w");
        BlockPos pos = new BlockPos(6, 64, 0);
        crank(world, pos);
        Villager nitwit = world.nitwit(0, 0);
        // The nitwit first claims the crank while the way is clear.
        world.until(3000, () -> spot(nitwit) != null);
        // A two-block pillar at x 3 stands on the line between the origin and the crank at x 6.
        for (int y = 64; y < 66; y++) world.place(new BlockPos(3, y, 0), Blocks.STONE);
        // ticks counts from placing the pillar to dropping the spot, and must be between 600 and
        // 629.
        int ticks = world.until(3000, () -> spot(nitwit) == null);
        assertTrue(ticks >= 600 && ticks < 630, "gave up after " + ticks);

        // Reachable again, but skipped for 1200 ticks; the backed-off scan after that (at 1401-1500) claims it.
        for (int y = 64; y < 66; y++) world.place(new BlockPos(3, y, 0), Blocks.AIR);
        // 1300 ticks with no spot, then a claim within the next 200.
        world.run(1300);
        assertNull(spot(nitwit));
        world.run(200);
        assertEquals(pos, spot(nitwit));
    }
}
