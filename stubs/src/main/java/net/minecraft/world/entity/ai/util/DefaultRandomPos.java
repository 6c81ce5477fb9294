// Stand-in for Minecraft (part of the stand-in host): random places near a mob, optionally away from a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {}

    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 from) {
        return find(mob, horizontal, vertical, from, false);
    }

    /** Up to ten tries at a random open cell on the ground within range (away from `from`, when given). */
    static Vec3 find(PathfinderMob mob, int horizontal, int vertical, Vec3 from, boolean onLand) {
        for (int i = 0; i < 10; i++) {
            BlockPos pos = mob.blockPosition().offset(mob.getRandom().nextInt(2 * horizontal + 1) - horizontal,
                    mob.getRandom().nextInt(2 * vertical + 1) - vertical, mob.getRandom().nextInt(2 * horizontal + 1) - horizontal);
            Vec3 at = Vec3.atBottomCenterOf(pos);
            // away from `from`: ahead of the mob as seen from there, never back past it
            if (from != null && (at.x - mob.getX()) * (mob.getX() - from.x) + (at.z - mob.getZ()) * (mob.getZ() - from.z) <= 0) continue;
            if (onLand ? LandRandomPos.isStandable(mob, pos) : isOpenOnGround(mob, pos)) {
                return at;
            }
        }
        return null;
    }

    /** An open cell with something sturdy below: a place to go to, never mid-air. */
    private static boolean isOpenOnGround(PathfinderMob mob, BlockPos pos) {
        var level = mob.level();
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }
}
