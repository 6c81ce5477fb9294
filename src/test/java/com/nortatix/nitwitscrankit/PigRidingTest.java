package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Nitwits ride saddled pigs at play time, other nitwits run from the rider, kids chase it. */
class PigRidingTest {
    @TempDir
    Path dir;

    private TestWorld playTime(String name, String... settings) {
        TestWorld w = TestWorld.start(dir.resolve(name), settings);
        w.level.setDayTime(10000);
        return w;
    }

    private static Pig pig(TestWorld w, double x, double z) {
        Pig pig = w.add(new Pig(w.level), x, z);
        pig.equipSaddle();
        return pig;
    }

    private static Villager kid(TestWorld w, double x, double z) {
        Villager kid = new Villager(w.level);
        kid.setBaby(true);
        return w.add(kid, x, z);
    }

    /** A nitwit 3 blocks south of the pig, run until it rides the pig, boarding from within 2 blocks. */
    private static Villager rider(TestWorld w, Pig pig) {
        Villager nitwit = w.nitwit(pig.getX() - 0.5, pig.getZ() + 2.5);
        for (int i = 0; i < 300 && !nitwit.isPassenger(); i++) {
            Vec3 before = nitwit.position();
            w.run(1);
            if (nitwit.isPassenger()) assertTrue(before.distanceToSqr(pig.position()) <= 4);
        }
        assertSame(pig, nitwit.getVehicle());
        return nitwit;
    }

    /** A ring of stone topped with slabs around (0, 0): too high to step over, low enough to see over. */
    private static void pen(TestWorld w, int r) {
        for (int i = -r; i <= r; i++) {
            for (int y = 64; y <= 65; y++) {
                var block = y == 64 ? Blocks.STONE : Blocks.OAK_SLAB;
                for (BlockPos pos : new BlockPos[] {new BlockPos(i, y, -r), new BlockPos(i, y, r), new BlockPos(-r, y, i), new BlockPos(r, y, i)}) {
                    w.place(pos, block);
                }
            }
        }
    }

    /** A nitwit riding a pig at (0, 0), penned in once ridden. */
    private static Villager pennedRider(TestWorld w) {
        Villager rider = rider(w, pig(w, 0, 0));
        pen(w, 1);
        return rider;
    }

    /** Plays (play time over again) until the pig takes a step at chase pace (1.6: 0.24 blocks a tick; wandering
     *  1.3: 0.195) or the ticks run out; the fastest step taken. */
    private static double fastestStep(TestWorld w, Pig pig, Villager rider, int ticks) {
        double fastest = 0;
        for (int i = 0; i < ticks && fastest < 0.22; i++) {
            if (i % 1500 == 0) w.level.setDayTime(10000);
            Vec3 at = pig.position();
            w.run(1);
            fastest = Math.max(fastest, Math.sqrt(pig.position().distanceToSqr(at)));
            assertSame(pig, rider.getVehicle());
        }
        return fastest;
    }

    @Test
    void j11NitwitRidesPigChasingNitwitsTillPlayEnds() {
        TestWorld w = playTime("w");
        var player = w.player(0, 10, "pig_ride");
        pen(w, 4);                              // a yard keeping the pig near the other nitwit,
        pen(w, 1);                              // who is penned in its middle so it cannot run
        w.nitwit(0, 0);
        Pig pig = pig(w, 3, -3);
        Villager nitwit = rider(w, pig);
        assertTrue(w.seen("entity.villager.yes") > 0 && w.seen("happy_villager") > 0);
        assertTrue(player.getAdvancements().isDone("pig_ride"));
        assertTrue(fastestStep(w, pig, nitwit, 30000) > 0.22);

        w.level.setDayTime(11900);
        w.run(101);                             // play time is over at 12000
        assertFalse(nitwit.isPassenger());
    }

    @Test
    void onlyRideablePigsAreBoarded() {
        TestWorld w = playTime("a");
        Villager nitwit = w.nitwit(0, 0);
        w.add(new Pig(w.level), 4, 0);
        pig(w, -4, 0).setBaby(true);
        pig(w, 0, 4).setLeashedTo(w.player(0, 8));
        pig(w, 0, -4).setCustomName("Wilbur");
        w.villager(VillagerProfession.FARMER, 4, 4).startRiding(pig(w, 4, 4));
        w.run(400);
        assertEquals(0, nitwit.distanceToSqr(new Vec3(0.5, 64, 0.5)));

        TestWorld off = playTime("b", "pigRiding.enabled = false");
        pig(off, 3, 0);
        nitwit = off.nitwit(0, 0);
        off.run(400);
        assertEquals(0, nitwit.distanceToSqr(new Vec3(0.5, 64, 0.5)));
    }

    @Test
    void riderGetsOffWhenNoLongerFreeToPlay() {
        TestWorld w = playTime("w", "heroFollowing.chance = 1.0");
        Villager nitwit = pennedRider(w);
        w.player(0, 6).addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 24000));
        w.run(250);   // it sets off after the hero, which is no longer free play
        assertFalse(nitwit.isPassenger());
    }

    @Test
    void chaseAndKidsCanBeTurnedOff() {
        TestWorld w = playTime("w", "pigRiding.chaseNitwits = false", "pigRiding.kidsJoinChase = false");
        Pig pig = pig(w, 0, -3);
        Villager rider = rider(w, pig);
        Villager other = w.nitwit(4, 0), kid = kid(w, -4, 0);
        double fastest = fastestStep(w, pig, rider, 3000);
        assertTrue(fastest > 0.1 && fastest < 0.2);    // wandering, never chasing
        assertEquals(0, other.distanceToSqr(new Vec3(4.5, 64, 0.5)));
        assertEquals(0, kid.distanceToSqr(new Vec3(-3.5, 64, 0.5)));
    }

    @Test
    void j12NitwitsRunFromRiderTillNoneWithin11() {
        TestWorld w = playTime("w");
        Villager rider = pennedRider(w);
        Villager other = w.nitwit(5, 0);
        w.run(400);
        assertFalse(other.closerThan(rider, 9.5));    // ran off: 11, less what the pig shuffles about in its pen

        // Within 7 again it runs, and it stops as soon as the rider is carried 12 blocks off.
        Entity pig = rider.getVehicle();
        pig.setPos(other.getX() - 5, 64, other.getZ());
        w.run(10);
        pig.setPos(other.getX() - 12, 64, other.getZ());
        w.run(2);
        Vec3 at = other.position();
        w.run(5);
        assertEquals(0, other.distanceToSqr(at));
    }

    @Test
    void j13KidsChaseRiderUpTo20Blocks() {
        TestWorld w = playTime("w");
        Villager rider = pennedRider(w);
        Villager kid = kid(w, 10, 0);
        w.run(200);
        assertTrue(kid.closerThan(rider, 3));

        rider.getVehicle().setPos(23.5, 64, 0.5);   // the rider is carried off, beyond 20 blocks
        w.run(2);
        Vec3 at = kid.position();
        w.run(8);
        assertEquals(0, kid.distanceToSqr(at));
    }
}
