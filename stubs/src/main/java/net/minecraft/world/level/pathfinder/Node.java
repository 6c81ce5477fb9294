// Stand-in for Minecraft: a cell on a path.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public record Node(int x, int y, int z) {
    public BlockPos asBlockPos() {
        return new BlockPos(x, y, z);
    }
}
