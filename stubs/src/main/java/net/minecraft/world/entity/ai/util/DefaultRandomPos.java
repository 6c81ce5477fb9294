// Stand-in for Minecraft: random places near a mob, optionally away from a point.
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

    /** Up to ten tries at a random column within range (on the mob's far side from `from`, when given), taking
     *  the highest fitting cell in it within the vertical range: open on the ground, or (on land) standable. */
    static Vec3 find(PathfinderMob mob, int horizontal, int vertical, Vec3 from, boolean onLand) {
        for (int i = 0; i < 10; i++) {
            int dx = mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
            int dz = mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
            double side = from == null ? 1 : dx * (mob.getX() - from.x) + dz * (mob.getZ() - from.z);
            if (side == 0) continue;
            BlockPos column = mob.blockPosition().offset(side < 0 ? -dx : dx, 0, side < 0 ? -dz : dz);
            for (int dy = vertical; dy >= -vertical; dy--) {
                BlockPos pos = column.above(dy);
                if (onLand ? LandRandomPos.isStandable(mob, pos) : isOpenOnGround(mob, pos)) return Vec3.atBottomCenterOf(pos);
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
