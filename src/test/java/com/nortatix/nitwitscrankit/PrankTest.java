/*
 * Runs each of the four nitwit pranks in its own world and checks the outcome through the game
 * log, block states and villager brain memories. Each test builds a world through world(), which
 * switches off the three other pranks so only the one under test can fire. It then places the
 * target block and a nitwit, ticks the server, and asserts on counted log lines or on the planned
 * time stored in PRANK_TARGET. Worlds live in separate subdirectories of the per-test temporary
 * directory, so several worlds in one test do not share saved data.
 */
package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.decoration.steamWhistle.WhistleBlock;
import com.simibubi.create.content.fluids.tank.BoilerData;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Nitwits pull pranks, and villagers and golems react. */
class PrankTest {
    /**
     * JUnit injects a fresh temporary directory for each test method, and every world of that test
     * is created under it.
     */
    @TempDir
    Path dir;

    /** A world at this time of day where of the four pranks only this kind is enabled, with the given settings. */
    private TestWorld world(String name, long dayTime, String kind, String... settings) {
        // The caller's settings come first, then one enabled = false line for each other kind. For
        // kind bellPrank that appends deskBellPrank, steamWhistlePrank and waterPushPrank switched
        // off. A kind outside the list switches off all four.
        List<String> all = new ArrayList<>(List.of(settings));
        for (String other : List.of("bellPrank", "deskBellPrank", "steamWhistlePrank", "waterPushPrank")) {
            if (!other.equals(kind)) all.add(other + ".enabled = false");
        }
        // The name picks a subdirectory, so two worlds in one test, such as w0 and w1, keep
        // separate saves and configs.
        TestWorld world = TestWorld.start(dir.resolve(name), all.toArray(String[]::new));
        // The tests use two times of day: at 4000 the bell prank stays quiet, and at 10000 it may
        // fire.
        world.level.setDayTime(dayTime);
        return world;
    }

    /** The game times of the log lines containing the text. */
    private static List<Long> when(TestWorld world, String text) {
        // Log lines start with the game time in square brackets, so the text between index 1 and
        // the first ']' is parsed as a long. A matching line that does not start that way would
        // throw NumberFormatException.
        return world.level.log().stream().filter(line -> line.contains(text))
                .map(line -> Long.parseLong(line.substring(1, line.indexOf(']')))).toList();
    }

    /**
     * Hands the bell to a nitwit at the origin as its meeting point memory; with the bell at x 10
     * that is ten blocks away.
     */
    private static Villager bellNitwit(TestWorld world, BlockPos bell) {
        world.place(bell, Blocks.BELL);
        Villager nitwit = world.nitwit(0, 0);
        TestWorld.meetingPoint(nitwit, bell);
        return nitwit;
    }

    /**
     * -1 stands for no prank target, so tests compare with >= 0 to wait for a plan and with a
     * larger value to see a new plan.
     */
    private static long plannedAt(Villager nitwit) {
        return nitwit.getBrain().getMemory(NitwitsCrankIt.PRANK_TARGET.get()).map(t -> t.plannedAt()).orElse(-1L);
    }

    @Test
    void bellPrank() {
        TestWorld world = world("a", 4000, "bellPrank", "bellPrank.chance = 1.0");
        BlockPos bell = new BlockPos(10, 64, 0);
        Villager nitwit = bellNitwit(world, bell);
        ServerPlayer player = world.player(6, 6, "village_bell");
        world.run(450); // work time: no bell prank
        assertEquals(0, world.seen("block.bell.use"));

        world.level.setDayTime(10000);
        // At 10000 the prank may fire; until fails the test if no bell sound is logged within 500
        // ticks.
        world.until(500, () -> world.seen("block.bell.use") > 0);
        Vec3 center = Vec3.atCenterOf(bell);
        // The nitwit must ring from within 2.5 blocks of the bell's centre, compared as squared
        // distances.
        assertTrue(nitwit.distanceToSqr(center) <= 2.5 * 2.5);
        // The player at (6, 6) listens for the mischief trigger with kind village_bell, so the
        // ring must also award that criterion.
        assertTrue(player.getAdvancements().isDone("village_bell"));
        assertEquals(1, world.seen("entity.villager.celebrate"));
        assertTrue(world.seen("particle minecraft:happy_villager") > 0);
        // It runs for a spot farther from the bell.
        Vec3 away = Vec3.atBottomCenterOf(nitwit.getBrain().getMemory(MemoryModuleType.WALK_TARGET).orElseThrow()
                .getTarget().currentBlockPosition());
        assertTrue(away.distanceToSqr(center) > nitwit.distanceToSqr(center));
        // After 600 more ticks there is still only one ring, so the same nitwit does not ring this
        // bell again in that span.
        world.run(600);
        assertEquals(1, world.seen("block.bell.use"));

        // The claim is saved with the level: after a restart another nitwit leaves that bell alone, not a fresh one.
        TestWorld next = world.restart();
        // The restarted level also gets day time 10000, so a missing ring comes from the claim and
        // not from the hour.
        next.level.setDayTime(10000);
        Villager other = bellNitwit(next, bell);
        next.run(450);
        assertEquals(0, next.seen("block.bell.use"));
        // A second bell at x -10, made the meeting point of the same nitwit, must be rung within
        // 500 ticks. This shows the nitwit can still prank but skips the claimed bell.
        BlockPos fresh = new BlockPos(-10, 64, 0);
        next.place(fresh, Blocks.BELL);
        TestWorld.meetingPoint(other, fresh);
        next.until(500, () -> next.seen("block.bell.use") > 0);
    }

    /** A ring of walls three blocks high, three blocks out from the position. */
    private static void walls(TestWorld world, BlockPos around, Block block) {
        // Marks every cell at Chebyshev distance 3 from the centre: a 7 by 7 square minus its 5 by
        // 5 inside, which is 24 columns. Each column is filled for y offsets 0 to 2, giving 72
        // blocks. Passing AIR clears the same ring.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (Math.max(Math.abs(x), Math.abs(z)) == 3) {
                    for (int y = 0; y < 3; y++) world.place(around.offset(x, y, z), block);
                }
            }
        }
    }

    @Test
    void bellPrankEndingBeforeTheRingFreesTheClaim() {
        TestWorld world = world("a", 10000, "bellPrank", "bellPrank.chance = 1.0");
        BlockPos bell = new BlockPos(10, 64, 0);
        Villager nitwit = bellNitwit(world, bell);
        // Stone walls around the bell keep the nitwit from reaching it.
        walls(world, bell, Blocks.STONE);
        // Waits for the first plan; first keeps its planned time so a later re-plan can be
        // spotted.
        world.until(250, () -> plannedAt(nitwit) >= 0);
        long first = plannedAt(nitwit);
        // Not reached within 600 ticks: the prank ends and the bell can be claimed again.
        world.until(1000, () -> plannedAt(nitwit) > first);
        // The bell removed: the prank ends; with the bell back in reach, it is rung.
        world.place(bell, Blocks.AIR);
        // Two ticks are enough for the removed bell to clear the target memory, read back as -1.
        world.run(2);
        assertEquals(-1, plannedAt(nitwit));
        // The walls are cleared before the bell goes back, so the ring that follows shows the bell
        // was free to claim again.
        walls(world, bell, Blocks.AIR);
        world.place(bell, Blocks.BELL);
        world.until(400, () -> world.seen("block.bell.use") > 0);
    }

    @Test
    void disabledOrZeroChancePranksNeverFire() {
        // Each row is one set of extra settings. The first row turns the prank off while keeping
        // chance 1.0, so the switch alone must stop it; the second sets chance 0.0.
        String[][] gates = {{"bellPrank.enabled = false", "bellPrank.chance = 1.0"}, {"bellPrank.chance = 0.0"}};
        for (int i = 0; i < gates.length; i++) {
            TestWorld world = world("w" + i, 10000, "bellPrank", gates[i]);
            bellNitwit(world, new BlockPos(10, 64, 0));
            world.run(450);
            // The first setting of the row labels a failure.
            assertEquals(0, world.seen("block.bell.use"), gates[i][0]);
        }
    }

    @Test
    void deskBellPrank() {
        // A cooldown of 1000 ticks lets the next plan time be predicted exactly.
        TestWorld world = world("a", 10000, "deskBellPrank", "deskBellPrank.chance = 1.0",
                "deskBellPrank.cooldownTicks = 1000", "workSpots.searchRadius = 24");
        world.place(new BlockPos(8, 64, 0), AllBlocks.DESK_BELL.get());
        Villager nitwit = world.nitwit(0, 0);
        world.until(250, () -> plannedAt(nitwit) >= 0);
        long planned = plannedAt(nitwit);
        // Runs up to planned + 999, the last tick before the cooldown ends. The count is relative
        // to the current game time: planned 120 at game time 100 runs 1019 ticks and ends at 1119.
        world.run((int) (planned + 999 - world.level.getGameTime()));
        List<Long> rings = when(world, "create:desk_bell_use");
        // The nitwit rings the desk bell several times in a row, giving between three and six log
        // lines.
        assertTrue(rings.size() >= 3 && rings.size() <= 6, rings::toString);
        // Consecutive rings are exactly four game ticks apart, e.g. 200, 204, 208.
        for (int i = 1; i < rings.size(); i++) assertEquals(rings.get(i - 1) + 4, rings.get(i));
        // There is exactly one celebrate sound, at the tick of the last ring.
        assertEquals(List.of(rings.get(rings.size() - 1)), when(world, "entity.villager.celebrate"));
        // Only once the cooldown is over does it go for the bell again.
        assertEquals(-1, plannedAt(nitwit));
        // One more tick reaches planned + 1000, and the new plan is dated exactly then.
        world.run(1);
        assertEquals(planned + 1000, plannedAt(nitwit));
    }

    /** A steam whistle on a fluid tank whose boiler has water, and heat when hot. */
    private static BlockPos whistle(TestWorld world, int x, boolean hot) {
        // The boiler of the tank's block entity gets water, and gets passive heat only when hot.
        // The cold whistle is the control that must never sound.
        BlockPos tank = new BlockPos(x, 64, 0);
        world.place(tank, AllBlocks.FLUID_TANK.get());
        BoilerData boiler = ((FluidTankBlockEntity) world.level.getBlockEntity(tank)).boiler;
        boiler.waterSupply = 100;
        boiler.passiveHeat = hot;
        world.place(tank.above(), AllBlocks.STEAM_WHISTLE.get());
        return tank.above();
    }

    private static boolean powered(TestWorld world, BlockPos pos) {
        // getValue throws if the block there has no POWERED property, for instance once the
        // whistle is gone.
        return world.level.getBlockState(pos).getValue(WhistleBlock.POWERED);
    }

    @Test
    void steamWhistlePrank() {
        TestWorld world = world("a", 10000, "steamWhistlePrank", "steamWhistlePrank.chance = 1.0");
        BlockPos hot = whistle(world, 6, true);
        BlockPos cold = whistle(world, -4, false);
        world.nitwit(0, 0);
        // The sampling below starts on the first tick the hot whistle is powered.
        world.until(300, () -> powered(world, hot));
        StringBuilder toots = new StringBuilder();
        // Samples the whistle once per tick for 70 ticks, appending 1 for powered and 0 for not.
        for (int i = 0; i < 70; i++, world.run(1)) toots.append(powered(world, hot) ? 1 : 0);
        // Each toot holds for 12 ticks with 6 quiet ticks between, and two or three toots fit.
        // Three toots fill 12+6+12+6+12 = 48 samples, so the remaining 22 must all be 0.
        assertTrue(toots.toString().matches("(1{12}0{6}){1,2}1{12}0+"), toots::toString);

        // A toot never released, its nitwit gone, is stopped by the tracker 32 ticks after the blow.
        Villager other = world.nitwit(0, 2);
        // until stops on the first powered tick, so the runs below count from the blow.
        world.until(300, () -> powered(world, hot));
        other.discard();
        // After 31 ticks the whistle is still on, and on the 32nd it is off, which pins the limit
        // to that exact tick.
        world.run(31);
        assertTrue(powered(world, hot));
        world.run(1);
        assertFalse(powered(world, hot));
        // The cold whistle must never show a powered state change in the log.
        assertEquals(0, world.seen("block " + cold + " is now create:steam_whistle[powered=true]"));
    }

    /** Water at y 63 on a stone bed: a source at level 0, flowing water above. */
    private static void water(TestWorld world, int x, int z, int level) {
        world.place(new BlockPos(x, 62, z), Blocks.STONE);
        // setBlock is used instead of place because place only takes a default state. Level 0
        // makes a source, and the tests pass 1 for flowing water.
        world.level.setBlock(new BlockPos(x, 63, z),
                Blocks.WATER.defaultBlockState().setValue(BlockStateProperties.LEVEL, level), Block.UPDATE_ALL);
    }

    @Test
    void waterPushPrank() {
        TestWorld world = world("a", 4000, "waterPushPrank", "waterPushPrank.chance = 1.0");
        // A 3 by 3 pool of sources from x 6 to 8 and z -1 to 1, next to the farmer on its bank at
        // x 5.
        for (int x = 6; x <= 8; x++) {
            for (int z = -1; z <= 1; z++) water(world, x, z, 0);
        }
        // The sources at (1, -3) and (1, -4) hold the decoy standing in water; the level 1 water
        // at (-4, 4) sits beside the decoy at (-3, 4).
        water(world, 1, -3, 0);
        water(world, 1, -4, 0);
        water(world, -4, 4, 1);
        world.nitwit(-1, 0);
        Villager onBank = world.villager(VillagerProfession.FARMER, 5, 0);
        // Nearer, but not victims: one in the water, one away from water, one beside flowing water.
        world.villager(VillagerProfession.FARMER, 1, -3).setPos(1.5, 63, -2.5);
        world.villager(VillagerProfession.FARMER, 2, 3);
        world.villager(VillagerProfession.FARMER, -3, 4);
        // Passes once the bank farmer ends up in the pool, within 400 ticks.
        world.until(400, onBank::isInWater);
        // Exactly one villager hurt sound in the whole log, so no decoy was pushed as well.
        assertEquals(1, world.seen("entity.villager.hurt"));
    }

    private static boolean chasing(IronGolem golem) {
        // A golem counts as chasing while any of its goals is running.
        return golem.goalSelector.getAvailableGoals().stream().anyMatch(WrappedGoal::isRunning);
    }

    /** A desk bell for a nitwit to prank, with a farmer nearby. */
    private static Villager reactionScene(TestWorld world) {
        // A desk bell at (8, 64, 0), with a farmer at (4, 8) as the witness to the prank.
        world.place(new BlockPos(8, 64, 0), AllBlocks.DESK_BELL.get());
        Villager nitwit = world.nitwit(0, 0);
        world.villager(VillagerProfession.FARMER, 4, 8);
        return nitwit;
    }

    @Test
    void prankReactions() {
        TestWorld world = world("a", 10000, "deskBellPrank", "deskBellPrank.chance = 1.0", "golemFollowing.enabled = false");
        Villager nitwit = reactionScene(world);
        IronGolem golem = world.add(new IronGolem(world.level), 0, -8);
        // busy already has a pig as its target, and walledIn stands inside a stone ring; both must
        // stay out of the chase.
        IronGolem busy = world.add(new IronGolem(world.level), 4, -8);
        busy.setTarget(world.add(new Pig(world.level), 4, -12));
        IronGolem walledIn = world.add(new IronGolem(world.level), 0, 8);
        walls(world, walledIn.blockPosition(), Blocks.STONE);
        // Posting the join event a second time must still leave the golem with one goal, not two.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(golem, world.level)); // joins again
        assertEquals(1, golem.goalSelector.getAvailableGoals().size());

        world.until(300, () -> world.seen("entity.villager.celebrate") > 0);
        // One angry villager particle line, logged with count x1.
        assertEquals(1, world.seen("particle minecraft:angry_villager x1"));
        // The nitwit remembers the free golem, not busy or walledIn, as its chaser.
        assertEquals(Optional.of(golem), nitwit.getBrain().getMemory(NitwitsCrankIt.CHASED_BY.get()));
        Vec3 start = golem.position();
        int ticks = 0;
        double moved = 0;
        // Counts the ticks while the golem has any goal running; moved keeps the largest squared
        // distance from its start.
        for (; chasing(golem); ticks++, world.run(1)) {
            assertTrue(nitwit.getBrain().isActive(NitwitsCrankIt.PRANK.get())); // it flees while chased
            moved = Math.max(moved, golem.position().distanceToSqr(start));
        }
        // The chase must last between 100 and 300 ticks.
        assertTrue(ticks >= 100 && ticks <= 300, "chased " + ticks);
        // A squared distance above 1 means the golem moved more than one block.
        assertTrue(moved > 1);
        assertFalse(chasing(busy) || chasing(walledIn));

        // A second world, with both unhappy particles and golem chase switched off.
        TestWorld quiet = world("b", 10000, "deskBellPrank", "deskBellPrank.chance = 1.0", "golemFollowing.enabled = false",
                "prankReactions.unhappyParticles = false", "prankReactions.golemChase = false");
        reactionScene(quiet);
        IronGolem idle = quiet.add(new IronGolem(quiet.level), 0, -8);
        quiet.until(300, () -> quiet.seen("entity.villager.celebrate") > 0);
        // One more tick, so reactions that follow the celebrate sound would have been logged.
        quiet.run(1);
        // No angry_villager text at all, with any count.
        assertEquals(0, quiet.seen("angry_villager"));
        assertFalse(chasing(idle));
    }
}
