package com.nortatix.nitwitscrankit.ai;

import net.minecraft.core.BlockPos;

/**
 * The spot a Nitwit has claimed to work at together with what it will do there. Stored as the
 * {@code WORK_SPOT} memory on the villager's brain.
 *
 * @param pos the mechanical block that runs this spot
 * @param kind what kind of behavior the Nitwit does there
 * @param claimedAt the game time the claim was made
 */
public record WorkSpot(BlockPos pos, Kind kind, long claimedAt) {

    /**
     * WorkAtSpot switches over every kind without a default, so a new kind needs a case there.
     */
    public enum Kind {
        /** Stands in front of a hand crank and turns it. */
        HAND_CRANK,
        /** Stands on top of a spinning turntable, riding it and turning dizzy. */
        TURNTABLE,
    }
}
