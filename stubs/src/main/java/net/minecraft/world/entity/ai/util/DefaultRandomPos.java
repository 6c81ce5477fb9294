// Stand-in for Minecraft (part of the stand-in host): random places near a mob, optionally away from a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {}

    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 from) {
        return find(mob, horizontal, vertical, from, false);
    }

    /** Up to ten tries at a random open cell within range (farther from `from` than the mob is, when given). */
    static Vec3 find(PathfinderMob mob, int horizontal, int vertical, Vec3 from, boolean onLand) {
        for (int i = 0; i < 10; i++) {
            BlockPos pos = mob.blockPosition().offset(mob.getRandom().nextInt(2 * horizontal + 1) - horizontal,
                    mob.getRandom().nextInt(2 * vertical + 1) - vertical, mob.getRandom().nextInt(2 * horizontal + 1) - horizontal);
            Vec3 at = Vec3.atBottomCenterOf(pos);
            if (from != null && at.distanceToSqr(from) <= mob.position().distanceToSqr(from)) continue;
            if (onLand ? LandRandomPos.isStandable(mob, pos) : mob.level().getBlockState(pos).getCollisionShape(mob.level(), pos).isEmpty()) {
                return at;
            }
        }
        return null;
    }
}
