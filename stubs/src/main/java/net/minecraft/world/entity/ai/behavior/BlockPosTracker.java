// Stand-in for Minecraft: a fixed block as a target.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record BlockPosTracker(BlockPos currentBlockPosition) implements PositionTracker {
    @Override
    public Vec3 currentPosition() {
        return Vec3.atCenterOf(currentBlockPosition);
    }
}
