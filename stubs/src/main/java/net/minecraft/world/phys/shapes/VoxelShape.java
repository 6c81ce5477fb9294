// Stand-in for Minecraft: a block's collision shape, one box or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(null);
    public static final VoxelShape BLOCK = box(0, 0, 0, 16, 16, 16);
    private final AABB box;

    private VoxelShape(AABB box) {
        this.box = box;
    }

    /** A box in sixteenths of a block, as block models give them. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
    }

    public boolean isEmpty() {
        return box == null;
    }

    public double max(Direction.Axis axis) {
        return box == null ? 0 : switch (axis) {
            case X -> box.maxX;
            case Y -> box.maxY;
            case Z -> box.maxZ;
        };
    }

    /** The box, moved to a block position; null for an empty shape. */
    public AABB at(int x, int y, int z) {
        return box == null ? null : box.move(x, y, z);
    }
}
