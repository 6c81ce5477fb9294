/*
 * Tests two prank helpers. BellPrankData gives each bell its own claim cooldown, and its release
 * frees only a claim made at the given time. WhistleTracker powers whistles and unpowers them when
 * they are due or when the server stops; a whistle whose chunk was unloaded at the stop is
 * released after the restart.
 */
package com.nortatix.nitwitscrankit.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortatix.nitwitscrankit.TestWorld;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.decoration.steamWhistle.WhistleBlock;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the pranks: bell claims and the whistle tracker. */
class PrankRulesTest {
    @TempDir
    Path dir;

    @Test
    void bellClaimsCoolDownPerBellAndOnlyTheirOwnReleaseFreesThem() {
        BellPrankData data = new BellPrankData();
        BlockPos bell = new BlockPos(3, 64, 3);
        assertTrue(data.tryClaim(bell, 1000, 24000));
        // 24999 - 1000 = 23999 ticks falls short of the 24000 cooldown, so the same bell refuses.
        // The claim at 25000 below makes exactly 24000 and is accepted.
        assertFalse(data.tryClaim(bell, 24999, 24000));
        assertTrue(data.tryClaim(bell.offset(1, 0, 0), 24999, 24000));
        assertTrue(data.tryClaim(bell, 25000, 24000));
        data.release(bell, 1000); // an older claim's release leaves the newer claim
        assertFalse(data.tryClaim(bell, 25001, 24000));
        // Releasing with the matching time 25000 frees the bell, so a claim one tick later
        // succeeds.
        data.release(bell, 25000);
        assertTrue(data.tryClaim(bell, 25001, 24000));
        assertTrue(data.tryClaim(bell, 500, 24000)); // a clock set back doesn't block
    }

    private static boolean powered(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getValue(WhistleBlock.POWERED);
    }

    @Test
    void whistleTrackerReleasesWhistlesWhenDueOnStopAndAfterARestart() {
        TestWorld world = TestWorld.start(dir);
        ServerLevel level = world.level;
        BlockPos signalled = new BlockPos(0, 64, 0), stopped = new BlockPos(3, 64, 0), far = new BlockPos(40, 64, 0);
        for (BlockPos pos : List.of(signalled, stopped, far)) world.place(pos, AllBlocks.STEAM_WHISTLE.get());
        world.place(signalled.offset(-1, 0, 0), Blocks.REDSTONE_BLOCK);
        WhistleTracker.blow(level, signalled, 5);
        WhistleTracker.blow(level, stopped, 1000);
        WhistleTracker.blow(level, far, 40);
        world.run(5);
        assertTrue(powered(level, signalled)); // released, but its neighbour's signal keeps it blowing

        // Stopping the server releases the loaded whistles; one in an unloaded chunk is saved for later.
        level.setChunkLoaded(2, 0, false);
        // far, at x 40, lies in chunk x 40 >> 4 = 2, so its chunk is unloaded before the stop.
        TestWorld next = world.restart();
        assertFalse(powered(level, stopped));
        assertTrue(powered(level, far));
        // Powers far again in the restarted level with update flags 3, so the next checks see only
        // what its saved entry does.
        next.level.setBlock(far, AllBlocks.STEAM_WHISTLE.get().defaultBlockState().setValue(WhistleBlock.POWERED, true), 3);
        // Runs up to game time 39, where far must still blow; one more tick reaches 40 and must
        // release it.
        next.run((int) (39 - next.level.getGameTime()));
        assertTrue(powered(next.level, far));
        next.run(1);
        assertFalse(powered(next.level, far));
    }
}
