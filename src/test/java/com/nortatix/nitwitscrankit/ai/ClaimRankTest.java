/*
 * Checks how claims on one hand crank are ordered and how that order meets the per-crank cap.
 * Villagers get WORK_SPOT memories with chosen claim times, NitwitAi.claimRank gives each a
 * zero-based rank, and FindWorkSpot.isValid is checked against a cap of two set through
 * TestWorld's config text.
 */
package com.nortatix.nitwitscrankit.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.nortatix.nitwitscrankit.TestWorld;
import com.simibubi.create.AllBlocks;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Claims on one crank rank by claim time, then entity id; the rank decides who may keep cranking. */
class ClaimRankTest {
    @TempDir
    Path dir;

    private static Villager claimant(TestWorld world, BlockPos pos, long at) {
        Villager nitwit = world.nitwit(0, 0);
        nitwit.getBrain().setMemory(NitwitsCrankIt.WORK_SPOT.get(), new WorkSpot(pos, WorkSpot.Kind.HAND_CRANK, at));
        return nitwit;
    }

    private static WorkSpot spot(Villager nitwit) {
        return nitwit.getBrain().getMemory(NitwitsCrankIt.WORK_SPOT.get()).orElseThrow();
    }

    @Test
    void earlierClaimFirstThenLowerId() {
        TestWorld world = TestWorld.start(dir, "handCranks.maxNitwitsPerCrank = 2");
        ServerLevel level = world.level;
        BlockPos pos = new BlockPos(3, 64, 0);
        world.place(pos, AllBlocks.HAND_CRANK.get());
        Villager tiedLow = claimant(world, pos, 5), tiedHigh = claimant(world, pos, 5), early = claimant(world, pos, 3);
        // This claim is on another position, so although it is the earliest (time 1) it must not
        // count toward this crank's ranks.
        claimant(world, pos.above(), 1);
        assertEquals(0, NitwitAi.claimRank(level, early, spot(early)));
        // tiedLow and tiedHigh both claimed at 5, so the entity id breaks the tie. tiedLow is made
        // first and ranks 1, after early, which claimed at 3.
        assertEquals(1, NitwitAi.claimRank(level, tiedLow, spot(tiedLow)));
        assertEquals(2, NitwitAi.claimRank(level, tiedHigh, spot(tiedHigh)));
        // With the cap at 2, rank 1 may keep cranking and rank 2 may not.
        assertTrue(FindWorkSpot.isValid(level, tiedLow, spot(tiedLow)));
        assertFalse(FindWorkSpot.isValid(level, tiedHigh, spot(tiedHigh)));
    }
}
