package com.nortatix.nitwitscrankit.ai;

import net.minecraft.core.BlockPos;

/**
 * A harmless outing: what to do, where to stand, and what to focus on.
 */
public record Antic(Kind kind, BlockPos stand, BlockPos focus) {
    /**
     * The kind decides what the focus must be: a moving belt, a running fan, or water.
     */
    public enum Kind {
        /** Ride a moving flat belt. */
        BELT_SURF,
        /** Jump around near a running sideways fan. */
        FAN_PLAY,
        /** Stand by water and watch it. */
        STARE_FISH
    }
}
