// Stand-in for Minecraft: the liquid in a block: its kind and amount (8 = source).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record FluidState(Fluid fluid, int amount) {
    public static final FluidState EMPTY = new FluidState(null, 0);

    public boolean is(TagKey<Fluid> tag) {
        return fluid != null && fluid.tag().equals(tag);
    }

    public boolean isEmpty() {
        return fluid == null;
    }

    public boolean isSource() {
        return amount == 8;
    }

    private float height() {
        return amount / 9f;
    }

    /** Which way this liquid flows: toward neighbours holding less of it, or toward open cells above more of it. */
    public Vec3 getFlow(Level level, BlockPos pos) {
        double fx = 0, fz = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos next = pos.relative(dir);
            FluidState other = level.getFluidState(next);
            float diff = 0;
            if (other.fluid == fluid) {
                diff = height() - other.height();
            } else if (other.isEmpty() && level.getBlockState(next).getCollisionShape(level, next).isEmpty()) {
                FluidState below = level.getFluidState(next.below());
                if (below.fluid == fluid) diff = height() - (below.height() - 0.8888889f);
            }
            fx += dir.getStepX() * diff;
            fz += dir.getStepZ() * diff;
        }
        return new Vec3(fx, 0, fz).normalize();
    }
}
