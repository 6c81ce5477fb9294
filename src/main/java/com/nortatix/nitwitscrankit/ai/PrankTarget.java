package com.nortatix.nitwitscrankit.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The nitwit's planned prank: its kind, where it will happen, and what the nitwit needs to remember, as a memory module.
 *
 * @param kind      what happens.
 * @param victim    who is pushed into the water for {@link Kind#WATER_PUSH}.
 * @param plannedAt the game time the prank was planned at.
 */
public record PrankTarget(BlockPos pos, Kind kind, @Nullable LivingEntity victim, long plannedAt) {
    /**
     * For pranks without a victim; victim is null.
     */
    public PrankTarget(BlockPos pos, Kind kind, long plannedAt) {
        this(pos, kind, null, plannedAt);
    }

    @Nullable
    public LivingEntity victim() {
        return victim;
    }

    public enum Kind {
        /**
         * Rings the village bell at the meeting point.
         */
        VILLAGE_BELL,
        /**
         * Rings a nearby Create desk bell.
         */
        DESK_BELL,
        /**
         * Blows a nearby Create steam whistle.
         */
        STEAM_WHISTLE,
        /**
         * Pushes a nearby villager into the water.
         */
        WATER_PUSH
    }
}
