/*
 * Starts worlds at play time with following settings forced through TestWorld, then checks when a
 * nitwit follows an iron golem or a hero, how far it keeps, and what ends a follow: planned end,
 * end of play time, distance, a chasing golem, losing the hero effect, spectating or invisibility.
 * The helpers read two things that can differ: the FOLLOW_TARGET memory, with its planned end in
 * game time, and whether the FOLLOW activity is running. Ending play time stops the activity at
 * once, while the memory clears later. The junk-gift test tells gifts apart by counting the log
 * lines each villager profession writes.
 */
package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortatix.nitwitscrankit.ai.FleeGolem;
import com.nortatix.nitwitscrankit.ai.FollowTarget;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Nitwits follow golems and heroes, and give heroes junk. */
class FollowTest {
    @TempDir
    Path dir;

    /** A world at play time (day time 10000) with these settings. */
    private static TestWorld world(Path dir, String... settings) {
        TestWorld world = TestWorld.start(dir, settings);
        // Day time 10000 is play time; following is only expected to start within it.
        world.level.setDayTime(10000);
        return world;
    }

    private static FollowTarget target(Villager nitwit) {
        // Null when the memory is absent, so callers can test for "not following" with == null.
        return nitwit.getBrain().getMemory(NitwitsCrankIt.FOLLOW_TARGET.get()).orElse(null);
    }

    private static boolean following(Villager nitwit) {
        // This differs from target(): golemFollowEndsAtItsPlannedEndOrWithPlayTime shows the
        // activity stopping while the memory is still set.
        return nitwit.getBrain().isActive(NitwitsCrankIt.FOLLOW.get());
    }

    /** Runs until the nitwit follows something (one check comes within 200 ticks); answers the game time then. */
    private static long untilFollowing(TestWorld world, Villager nitwit) {
        // 201 passes cover a check due at most 200 ticks away. Running out without a target still
        // fails, at the following() assert.
        for (int i = 0; i < 201 && target(nitwit) == null; i++) world.run(1);
        assertTrue(following(nitwit));
        // Game time is the clock FollowTarget.until is compared with, so callers subtract this
        // value from it.
        return world.level.getGameTime();
    }

    private static ServerPlayer hero(TestWorld world, double x, String... kinds) {
        ServerPlayer player = world.player(x, 0, kinds);
        // 100000 ticks outlasts every run in these tests, so the effect never runs out by itself.
        player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 100000));
        return player;
    }

    private static void neverHero(TestWorld world, Villager nitwit, int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.run(1);
            // Checked on every tick: a golem target or none is fine, a hero never is.
            assertTrue(target(nitwit) == null || target(nitwit).kind() != FollowTarget.Kind.HERO);
        }
    }

    @Test
    void nitwitTagsAlongAfterAGolem() {
        // Chance 1 makes the nitwit always follow, and chaseOffChance 0 keeps the golem from
        // chasing it away mid-test.
        TestWorld world = world(dir, "golemFollowing.chance = 1", "golemFollowing.chaseOffChance = 0");
        Villager nitwit = world.nitwit(-12, 0);
        IronGolem golem = world.add(new IronGolem(world.level), -4, 0);
        long start = untilFollowing(world, nitwit);
        FollowTarget target = target(nitwit);
        assertSame(golem, target.entity());
        // The planned length runs from 400 ticks inclusive up to 1200 exclusive, counted from the
        // tick following began.
        assertTrue(target.until() - start >= 400 && target.until() - start < 1200);
        world.run(100);
        double distance = Math.sqrt(nitwit.distanceToSqr(golem));
        assertTrue(distance > 1.5 && distance < 3, "keeps about 2 blocks away: " + distance);
        // Teleported to x 20.5, some 20 blocks from the trailing nitwit, which must drop the
        // follow on the very next tick, so distance is checked every tick.
        golem.setPos(20.5, 64, 0.5);
        world.run(1);
        assertNull(target(nitwit));
        assertFalse(following(nitwit));
    }

    @Test
    void golemFollowEndsAtItsPlannedEndOrWithPlayTime() {
        TestWorld world = world(dir, "golemFollowing.chance = 1", "golemFollowing.chaseOffChance = 0");
        Villager nitwit = world.nitwit(0, 0);
        world.add(new IronGolem(world.level), 3, 0);
        untilFollowing(world, nitwit);
        FollowTarget target = target(nitwit);
        // Stops 2 ticks short of the planned end, then runs 3 more. If until is G + 500 with G the
        // game time now, the follow still holds at G + 498 and has changed by G + 501.
        world.run((int) (target.until() - world.level.getGameTime()) - 2);
        assertEquals(target, target(nitwit));
        world.run(3);
        assertNotEquals(target, target(nitwit));

        untilFollowing(world, nitwit);
        // Day time 12000 ends play time: the activity stops after one tick, and the memory is gone
        // within 400.
        world.level.setDayTime(12000);
        world.run(1);
        assertFalse(following(nitwit));
        world.run(400);
        assertNull(target(nitwit));
    }

    @Test
    void aTailedGolemChasesTheNitwitOff() {
        TestWorld world = world(dir, "golemFollowing.chance = 1", "golemFollowing.chaseOffChance = 1");
        Villager nitwit = world.nitwit(0, 0);
        IronGolem golem = world.add(new IronGolem(world.level), 3, 0);
        long start = untilFollowing(world, nitwit);
        while (world.seen("entity.villager.no") == 0 && world.level.getGameTime() < start + 300) world.run(1);
        long delay = world.level.getGameTime() - start;
        // The chase-off comes from 60 to 200 ticks after following began.
        assertTrue(delay >= 60 && delay <= 200, "chased off after " + delay);
        world.run(1);
        // One tick after the sound, CHASED_BY holds that golem, FOLLOW has stopped and a FleeGolem
        // behaviour is running.
        assertSame(golem, nitwit.getBrain().getMemory(NitwitsCrankIt.CHASED_BY.get()).orElseThrow());
        assertFalse(following(nitwit));
        assertTrue(nitwit.getBrain().getRunningBehaviors().stream().anyMatch(FleeGolem.class::isInstance));
    }

    @Test
    void nitwitTagsAlongAfterAHero() {
        TestWorld world = world(dir, "heroFollowing.chance = 1");
        Villager nitwit = world.nitwit(0, 0);
        // The meeting point makes the nitwit's own spot the village reference;
        // heroFollowEndsAtMaxDistanceFromVillage measures the release distance from such a point.
        TestWorld.meetingPoint(nitwit, new BlockPos(0, 64, 0));
        // 6 blocks off; the player listens for "hero_follow", which must be done once the follow
        // starts.
        ServerPlayer hero = hero(world, 6, "hero_follow");
        untilFollowing(world, nitwit);
        assertSame(hero, target(nitwit).entity());
        assertEquals(FollowTarget.Kind.HERO, target(nitwit).kind());
        assertTrue(hero.getAdvancements().isDone("hero_follow"));
        world.run(100);
        // Squared distance under 9 means the nitwit stays within 3 blocks of the hero.
        assertTrue(nitwit.distanceToSqr(hero) < 9);
    }

    @Test
    void aHeroOutranksAGolemButNotWhenSpectatingOrInvisible() {
        // With the cooldown at 0, a hero can be taken up again while a golem follow is already
        // running.
        TestWorld world = world(dir, "heroFollowing.chance = 1", "heroFollowing.cooldownTicks = 0", "golemFollowing.chance = 1",
                "golemFollowing.chaseOffChance = 0");
        Villager nitwit = world.nitwit(0, 0);
        world.add(new IronGolem(world.level), 3, 0);
        // The player is not a hero yet, so the golem is picked first. Granting the effect below
        // then switches the target within 200 ticks.
        ServerPlayer hero = world.player(-6, 0);
        untilFollowing(world, nitwit);
        assertEquals(FollowTarget.Kind.IRON_GOLEM, target(nitwit).kind());
        hero.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 100000));
        world.run(200);
        assertSame(hero, target(nitwit).entity());

        // Spectating and invisibility are each tried for 400 ticks, longer than the 200-tick check
        // gap.
        hero.setSpectator(true);
        neverHero(world, nitwit, 400);
        hero.setSpectator(false);
        hero.setInvisible(true);
        neverHero(world, nitwit, 400);
    }

    @Test
    void heroFollowEndsAndCoolsDownFromItsPlannedEnd() {
        TestWorld world = world(dir, "heroFollowing.chance = 1", "heroFollowing.cooldownTicks = 300");
        Villager nitwit = world.nitwit(0, 0);
        ServerPlayer hero = hero(world, 6);
        untilFollowing(world, nitwit);
        // The cooldown counts from this planned end. Taking away the effect ends the follow early,
        // yet no new follow may start before until + 300.
        long until = target(nitwit).until();
        hero.removeEffect(MobEffects.HERO_OF_THE_VILLAGE);
        world.run(1);
        assertNull(target(nitwit));

        hero.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 100000));
        while (world.level.getGameTime() < until + 300) {
            world.run(1);
            assertNull(target(nitwit));
        }
        untilFollowing(world, nitwit);
        // 16.5 blocks east of the nitwit is far enough to end the follow on the next tick.
        hero.setPos(nitwit.getX() + 16.5, 64, 0.5);
        world.run(1);
        assertNull(target(nitwit));
    }

    @Test
    void heroFollowEndsAtMaxDistanceFromVillage() {
        // The limit is 16 blocks from the meeting point set at x -20 below.
        TestWorld world = world(dir, "heroFollowing.chance = 1", "heroFollowing.maxDistanceFromVillage = 16");
        Villager nitwit = world.nitwit(-20, 0);
        TestWorld.meetingPoint(nitwit, new BlockPos(-20, 64, 0));
        ServerPlayer hero = hero(world, -14);
        untilFollowing(world, nitwit);
        while (target(nitwit) != null && hero.getX() < 10) {
            // The hero walks east 0.1 blocks a tick, slowly enough for the nitwit to keep up until
            // the limit ends the follow.
            hero.setPos(hero.getX() + 0.1, 64, 0.5);
            world.run(1);
        }
        assertNull(target(nitwit));
        // Released between x -5 and -3, that is 15 to 17 blocks from the meeting point at x -20,
        // about the 16-block limit.
        assertTrue(nitwit.getX() > -5 && nitwit.getX() < -3, "let go at " + nitwit.getX());
    }

    /** Gift lines thrown by villagers of this profession. */
    private static List<String> gifts(TestWorld world, String profession) {
        // Matches the level log's "(profession) throws" lines, so each villager kind's gifts are
        // counted apart.
        return world.level.log().stream().filter(line -> line.contains("(" + profession + ") throws")).toList();
    }

    private static boolean junk(String gift) {
        // Substring match on item names, so any count or namespace around the name still counts as
        // junk.
        return List.of("stick", "dead_bush", "rotten_flesh", "poisonous_potato", "bone").stream().anyMatch(gift::contains);
    }

    @Test
    void nitwitsGiveHeroesJunkUnlessTurnedOff() {
        TestWorld world = world(dir.resolve("on"), "heroFollowing.chance = 1");
        Villager nitwit = world.nitwit(0, 0);
        world.villager(VillagerProfession.FARMER, 0, 4);
        hero(world, 6);
        int whileFollowing = 0;
        for (int i = 0; i < 300; i++) {
            int before = gifts(world, "nitwit").size();
            world.run(1);
            // Only gifts logged on ticks when the nitwit is following count, which ties the junk
            // to the follow.
            if (following(nitwit)) whileFollowing += gifts(world, "nitwit").size() - before;
        }
        assertTrue(whileFollowing > 0);
        assertTrue(gifts(world, "nitwit").stream().allMatch(FollowTest::junk));
        // The farmer's gifts must exist and hold no junk, so junk gifts are given by nitwits only.
        assertFalse(gifts(world, "farmer").isEmpty());
        assertTrue(gifts(world, "farmer").stream().noneMatch(FollowTest::junk));

        world.server.stop();
        TestWorld off = world(dir.resolve("off"), "heroFollowing.chance = 1", "junkGifts.enabled = false");
        off.nitwit(0, 0);
        hero(off, 6);
        off.run(300);
        assertFalse(gifts(off, "nitwit").isEmpty());
        // With junk gifts off, the nitwit still gives gifts, but each is a single wheat seed.
        assertTrue(gifts(off, "nitwit").stream().allMatch(line -> line.contains("1 minecraft:wheat_seeds")));
    }
}
