// Stand-in for Minecraft: walks a mob to its WALK_TARGET, erasing it once close enough.
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;

public class MoveToTargetSink extends Behavior<Mob> {
    /**
     * This stub starts whenever a walk target is set. Minecraft also waits out a cooldown and
     * first checks that a path to the target exists.
     */
    public MoveToTargetSink() {
        super(Map.of(MemoryModuleType.WALK_TARGET, MemoryStatus.VALUE_PRESENT), 150, 250);
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Mob mob, long gameTime) {
        return mob.getBrain().hasMemoryValue(MemoryModuleType.WALK_TARGET);
    }

    @Override
    protected void tick(ServerLevel level, Mob mob, long gameTime) {
        WalkTarget walk = mob.getBrain().getMemory(MemoryModuleType.WALK_TARGET).orElseThrow();
        if (walk.getTarget().currentBlockPosition().distManhattan(mob.blockPosition()) <= walk.getCloseEnoughDist()) {
            mob.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
            mob.getNavigation().stop();
        } else if (walk.getTarget() instanceof EntityTracker tracker) {
            mob.getNavigation().moveTo(tracker.getEntity(), walk.getSpeedModifier());
        } else {
            var pos = walk.getTarget().currentBlockPosition();
            mob.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, walk.getSpeedModifier());
        }
    }

    @Override
    protected void stop(ServerLevel level, Mob mob, long gameTime) {
        mob.getNavigation().stop();
    }
}
