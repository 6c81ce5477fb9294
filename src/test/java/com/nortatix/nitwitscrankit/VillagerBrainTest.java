/*
 * Checks which behaviours, memories and activity requirements a villager's brain holds as its
 * profession and age change. A farmer starts with vanilla WORK gated on JOB_SITE. Turning it into
 * a nitwit on the server swaps in the mod's memories, core behaviours and activities, and turning
 * it back restores the vanilla work. A baby villager gets the pig-rider chase behaviour in CORE.
 * Brains are compared by behaviour classes and by the requirement sets of activities.
 */
package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Pair;
import com.nortatix.nitwitscrankit.ai.FindWorkSpot;
import com.nortatix.nitwitscrankit.ai.FleeGolem;
import com.nortatix.nitwitscrankit.ai.FleePigRider;
import com.nortatix.nitwitscrankit.ai.KidsChasePigRider;
import com.nortatix.nitwitscrankit.ai.PlanAntic;
import com.nortatix.nitwitscrankit.ai.PlanFollow;
import com.nortatix.nitwitscrankit.ai.PlanPrank;
import com.nortatix.nitwitscrankit.ai.RideSaddledPig;
import com.nortatix.nitwitscrankit.ai.Wobble;
import com.nortatix.nitwitscrankit.ai.WorkAtSpot;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.schedule.Activity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mixin wires the nitwit packages into villager brains. */
class VillagerBrainTest {
    @TempDir
    Path dir;

    private static List<Class<?>> classes(Brain<Villager> brain, Activity activity) {
        // Maps each behaviour registered for the activity to its runtime class, so tests check
        // which behaviours exist rather than which instances.
        return brain.getBehaviors(activity).stream().<Class<?>>map(Object::getClass).toList();
    }

    private static Set<Pair<MemoryModuleType<?>, MemoryStatus>> needs(MemoryModuleType<?> memory) {
        // The requirement set of an activity that is gated on one memory being present.
        return Set.of(Pair.of(memory, MemoryStatus.VALUE_PRESENT));
    }

    @Test
    void nitwitBabyAndFarmerBrains() {
        // No settings are passed, so no config file is written.
        TestWorld world = TestWorld.start(dir);
        Villager farmer = world.villager(VillagerProfession.FARMER, 0, 0);
        assertEquals(needs(MemoryModuleType.JOB_SITE), farmer.getBrain().getRequirements(Activity.WORK));
        assertTrue(!classes(farmer.getBrain(), Activity.WORK).contains(WorkAtSpot.class));
        // Even the farmer carries CHASED_BY, so the memory exists before any profession change.
        assertTrue(farmer.getBrain().getMemoryTypes().contains(NitwitsCrankIt.CHASED_BY.get()));

        // Turning the farmer into a nitwit on the server rebuilds its brain with the nitwit packages.
        farmer.setVillagerData(farmer.getVillagerData().setProfession(VillagerProfession.NITWIT));
        // The brain is fetched again after the change, because the rebuilt brain replaces the one
        // read before.
        Brain<Villager> brain = farmer.getBrain();
        assertTrue(brain.getMemoryTypes().containsAll(List.of(NitwitsCrankIt.WORK_SPOT.get(), NitwitsCrankIt.UNREACHABLE_SPOTS.get(),
                NitwitsCrankIt.PRANK_TARGET.get(), NitwitsCrankIt.PRANK_COOLDOWNS.get(), NitwitsCrankIt.FOLLOW_TARGET.get(),
                NitwitsCrankIt.ANTIC.get(), NitwitsCrankIt.DIZZY.get(), NitwitsCrankIt.CHASED_BY.get())));
        assertEquals(needs(NitwitsCrankIt.WORK_SPOT.get()), brain.getRequirements(Activity.WORK));
        assertTrue(classes(brain, Activity.WORK).contains(WorkAtSpot.class));
        assertTrue(classes(brain, Activity.CORE).containsAll(List.of(FindWorkSpot.class, PlanPrank.class, RideSaddledPig.class,
                FleePigRider.class, FleeGolem.class, PlanFollow.class, PlanAntic.class, Wobble.class)));
        assertEquals(needs(NitwitsCrankIt.PRANK_TARGET.get()), brain.getRequirements(NitwitsCrankIt.PRANK.get()));
        assertEquals(needs(NitwitsCrankIt.FOLLOW_TARGET.get()), brain.getRequirements(NitwitsCrankIt.FOLLOW.get()));
        assertEquals(needs(NitwitsCrankIt.ANTIC.get()), brain.getRequirements(NitwitsCrankIt.ANTICS.get()));

        // And back: a nitwit given a job gets the vanilla work again.
        farmer.setVillagerData(farmer.getVillagerData().setProfession(VillagerProfession.FARMER));
        assertEquals(needs(MemoryModuleType.JOB_SITE), farmer.getBrain().getRequirements(Activity.WORK));
        // FindWorkSpot is gone from CORE, so the nitwit behaviours were removed and not only WORK
        // swapped.
        assertTrue(!classes(farmer.getBrain(), Activity.CORE).contains(FindWorkSpot.class));

        // The baby is never added to the level; its brain is checked right after setBaby.
        Villager baby = new Villager(world.level);
        baby.setBaby(true);
        assertTrue(classes(baby.getBrain(), Activity.CORE).contains(KidsChasePigRider.class));
    }
}
