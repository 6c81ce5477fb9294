package com.nortatix.nitwitscrankit.ai;

import net.minecraft.world.entity.LivingEntity;

/**
 * A player or iron golem a nitwit follows around, until the given game time.
 */
public record FollowTarget(LivingEntity entity, Kind kind, long until) {

    /**
     * The kind picks the follow speed and which checks FollowEntity applies.
     */
    public enum Kind {
        HERO, IRON_GOLEM
    }
}
