/*
 * Makes a nitwit run from the iron golem that GolemChase reports as chasing him. The behavior runs
 * while such a golem exists and the villager is not riding, sleeping or pranking. tick keeps a
 * walk target up to 12 blocks away from the golem and picks a new one when that target was
 * overwritten or has grown stale. stop clears the walk target.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.NitwitsCrankIt;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;

public class FleeGolem extends Behavior<Villager> {

    private static final float FLEE_SPEED = 0.75f;
    private static final int REPICK_TICKS = 40;

    private Vec3 fleeTo;
    private int ticksSincePick;

    public FleeGolem() {
        // WALK_TARGET only has to be registered; 600 caps how many ticks one run lasts.
        super(Map.of(MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED), 600);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        return canFlee(villager) && GolemChase.chaserOf(villager) != null;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        fleeTo = null;
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        return canFlee(villager) && GolemChase.chaserOf(villager) != null;
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        IronGolem golem = GolemChase.chaserOf(villager);
        if (golem == null) {
            return;
        }
        Brain<Villager> brain = villager.getBrain();
        ticksSincePick++;

        // This is false before the first pick, or when something else has replaced WALK_TARGET
        // with a point more than one block from fleeTo.
        boolean headingAway = fleeTo != null && brain.getMemory(MemoryModuleType.WALK_TARGET)
                .filter(walk -> walk.getTarget().currentPosition().distanceToSqr(fleeTo) < 1.0)
                .isPresent();
        // Even an intact target is re-picked after REPICK_TICKS, because the golem has moved since
        // the point was chosen away from it.
        if (!headingAway || ticksSincePick > REPICK_TICKS) {
            fleeTo = fleePosition(villager, golem.position());
            ticksSincePick = 0;
            brain.setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(fleeTo, FLEE_SPEED, 0));
        }
        // On average one tick in 25 on the ground makes him hop while running.
        if (villager.onGround() && villager.getRandom().nextInt(25) == 0) {
            villager.getJumpControl().jump();
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        fleeTo = null;
    }

    private static boolean canFlee(Villager villager) {
        return NitwitAi.isNitwit(villager)
                && !villager.isPassenger()
                && !villager.isSleeping()
                && !villager.getBrain().isActive(NitwitsCrankIt.PRANK.get());
    }

    private static Vec3 fleePosition(Villager villager, Vec3 from) {
        // Looks for a land position up to 12 blocks across and 6 up or down away from the golem,
        // then any position; if both fail he targets his own position.
        Vec3 pos = LandRandomPos.getPosAway(villager, 12, 6, from);
        if (pos == null) {
            pos = DefaultRandomPos.getPosAway(villager, 12, 6, from);
        }
        return pos != null ? pos : villager.position();
    }
}
